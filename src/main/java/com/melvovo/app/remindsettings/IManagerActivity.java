package com.melvovo.app.remindsettings;

/**
 * i管家：允许本应用自启动和后台运行的设置指引
 */
public class IManagerActivity extends SecurityAppGuideActivity {

	@Override
	public String getGuideTitle() {
		return "i管家";
	}

	@Override
	public String getGuideSteps() {
		return "1. 打开i管家，进入“软件管理” → “自启动管理”，允许本应用自启动。\n2. 在“后台高耗电”中允许本应用后台运行。\n3. 允许本应用显示通知。";
	}

	@Override
	public String getManagerPackage() {
		return "com.iqoo.secure";
	}
}
