package com.melvovo.app.remindsettings;

/**
 * 猎豹清理大师：允许本应用自启动和后台运行的设置指引
 */
public class LiebaoCleanManagerActivity extends SecurityAppGuideActivity {

	@Override
	public String getGuideTitle() {
		return "猎豹清理大师";
	}

	@Override
	public String getGuideSteps() {
		return "1. 打开猎豹清理大师，进入“自启管理”，允许本应用自启动。\n2. 在“手机加速”的白名单中加入本应用，清理时不再结束它。";
	}

	@Override
	public String getManagerPackage() {
		return "com.cleanmaster.mguard_cn";
	}
}
