package com.melvovo.app.remindsettings;

/**
 * LBE安全大师：允许本应用自启动和后台运行的设置指引
 */
public class LBESafeMngrActivity extends SecurityAppGuideActivity {

	@Override
	public String getGuideTitle() {
		return "LBE安全大师";
	}

	@Override
	public String getGuideSteps() {
		return "1. 打开LBE安全大师，进入“主动防御” → “自启动管理”，允许本应用自启动。\n2. 在“后台管理”中允许本应用后台运行。\n3. 允许本应用显示通知。";
	}

	@Override
	public String getManagerPackage() {
		return "com.lbe.security";
	}
}
