package com.melvovo.app.remindsettings;

/**
 * (魅族)安全中心：允许本应用自启动和后台运行的设置指引
 */
public class FlymeManagerActivity extends SecurityAppGuideActivity {

	@Override
	public String getGuideTitle() {
		return "(魅族)安全中心";
	}

	@Override
	public String getGuideSteps() {
		return "1. 打开手机管家，进入“权限管理” → “后台管理”，把本应用设为“允许后台运行”。\n2. 在“自启动管理”中允许本应用自启动。\n3. 在“通知栏和状态栏”中允许本应用的通知。";
	}

	@Override
	public String getManagerPackage() {
		return "com.meizu.safe";
	}
}
