package com.melvovo.app.remindsettings;

/**
 * 360卫士极客版：允许本应用自启动和后台运行的设置指引
 */
public class MFast360SafeActivity extends SecurityAppGuideActivity {

	@Override
	public String getGuideTitle() {
		return "360卫士极客版";
	}

	@Override
	public String getGuideSteps() {
		return "1. 打开360卫士极客版，进入“自启动管理”，允许本应用自启动。\n2. 在“加速”的白名单中加入本应用。\n3. 不要拦截本应用的通知。";
	}

	@Override
	public String getManagerPackage() {
		return "com.qihoo.antivirus";
	}
}
