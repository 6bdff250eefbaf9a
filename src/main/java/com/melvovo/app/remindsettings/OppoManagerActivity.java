package com.melvovo.app.remindsettings;

/**
 * oppo安全中心：允许本应用自启动和后台运行的设置指引
 */
public class OppoManagerActivity extends SecurityAppGuideActivity {

	@Override
	public String getGuideTitle() {
		return "oppo安全中心";
	}

	@Override
	public String getGuideSteps() {
		return "1. 打开安全中心，进入“权限隐私” → “自启动管理”，允许本应用自启动。\n2. 在“电池” → “耗电保护”中关闭本应用的后台冻结。\n3. 在“通知与状态栏”中允许本应用的通知。";
	}

	@Override
	public String getManagerPackage() {
		return "com.oppo.secure";
	}
}
