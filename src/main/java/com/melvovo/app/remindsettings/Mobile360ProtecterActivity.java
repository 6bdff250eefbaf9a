package com.melvovo.app.remindsettings;

/**
 * 360卫士：允许本应用自启动和后台运行的设置指引
 */
public class Mobile360ProtecterActivity extends SecurityAppGuideActivity {

	@Override
	public String getGuideTitle() {
		return "360卫士";
	}

	@Override
	public String getGuideSteps() {
		return "1. 打开360卫士，进入“软件管理” → “自启动管理”，允许本应用自启动。\n2. 在“手机加速”的忽略名单中加入本应用。\n3. 在“通知栏消息管理”中不要拦截本应用的通知。";
	}

	@Override
	public String getManagerPackage() {
		return "com.qihoo360.mobilesafe";
	}
}
