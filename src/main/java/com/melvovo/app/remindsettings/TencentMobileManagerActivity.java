package com.melvovo.app.remindsettings;

/**
 * (腾讯)手机管家：允许本应用自启动和后台运行的设置指引
 */
public class TencentMobileManagerActivity extends SecurityAppGuideActivity {

	@Override
	public String getGuideTitle() {
		return "(腾讯)手机管家";
	}

	@Override
	public String getGuideSteps() {
		return "1. 打开手机管家，进入“权限隐私” → “自启管理”，允许本应用自启动。\n2. 在“一键加速”的白名单中加入本应用，加速时不再结束它。\n3. 在“通知栏管理”中允许本应用的通知。";
	}

	@Override
	public String getManagerPackage() {
		return "com.tencent.qqpimsecure";
	}
}
