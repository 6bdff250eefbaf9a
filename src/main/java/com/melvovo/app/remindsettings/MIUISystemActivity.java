package com.melvovo.app.remindsettings;

/**
 * MIUI系统：允许本应用自启动和后台运行的设置指引
 */
public class MIUISystemActivity extends SecurityAppGuideActivity {

	@Override
	public String getGuideTitle() {
		return "MIUI系统";
	}

	@Override
	public String getGuideSteps() {
		return "1. 打开安全中心，进入“授权管理” → “自启动管理”，允许本应用自启动。\n2. 在“电量和性能” → “神隐模式”中把本应用设为“无限制”。\n3. 在“通知和状态栏”中允许本应用的通知和悬浮通知。";
	}

	@Override
	public String getManagerPackage() {
		return "com.miui.securitycenter";
	}
}
