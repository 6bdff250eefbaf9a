package com.melvovo.app.remindsettings;

/**
 * 乐安全：允许本应用自启动和后台运行的设置指引
 */
public class LeSafeActivity extends SecurityAppGuideActivity {

	@Override
	public String getGuideTitle() {
		return "乐安全";
	}

	@Override
	public String getGuideSteps() {
		return "1. 打开乐安全，进入“权限管理” → “自启动管理”，允许本应用自启动。\n2. 进入“后台管理”，把本应用设为允许后台运行。\n3. 在“通知管理”中允许本应用显示通知。";
	}

	@Override
	public String getManagerPackage() {
		return "com.lenovo.safecenter";
	}
}
