package com.melvovo.app.remindsettings;

/**
 * 提醒仍然无效时的通用排查指引；按钮打开本应用的系统设置页。
 */
public class OtherRemindResolventActivity extends SecurityAppGuideActivity {

	@Override
	public String getGuideTitle() {
		return "提醒仍然无效？";
	}

	@Override
	public String getGuideSteps() {
		return "1. 在系统设置中允许本应用的通知，并打开“锁屏显示”和“悬浮通知”。\n"
				+ "2. 在电池设置中关闭本应用的电池优化，允许它在后台运行。\n"
				+ "3. 在手机自带或另装的管理软件中允许本应用自启动，并把它加入清理的白名单。\n"
				+ "4. 不要在最近任务中划掉本应用；可以在最近任务中把它锁定。\n"
				+ "5. 检查提醒铃声和系统音量没有被设为静音，勿扰模式没有打开。";
	}

	@Override
	public String getManagerPackage() {
		return getPackageName();
	}

	@Override
	public void startSettings() {
		startAppDetailsSettings();
	}
}
