package com.melvovo.app.remindsettings;

/**
 * 智能管理器：允许本应用自启动和后台运行的设置指引
 */
public class InterManagerActivity extends SecurityAppGuideActivity {

	@Override
	public String getGuideTitle() {
		return "智能管理器";
	}

	@Override
	public String getGuideSteps() {
		return "1. 打开智能管理器，进入“电池” → “未监视的应用程序”，加入本应用。\n2. 关闭本应用的“应用程序省电”，让它可以在后台运行。";
	}

	@Override
	public String getManagerPackage() {
		return "com.samsung.android.sm";
	}
}
