package com.melvovo.app.remindsettings;

/**
 * 百度手机卫士：允许本应用自启动和后台运行的设置指引
 */
public class BaiduMobileManagerActivity extends SecurityAppGuideActivity {

	@Override
	public String getGuideTitle() {
		return "百度手机卫士";
	}

	@Override
	public String getGuideSteps() {
		return "1. 打开百度手机卫士，进入“软件管理” → “自启动管理”，允许本应用自启动。\n2. 在“一键加速”的白名单中加入本应用。\n3. 在“通知栏管理”中允许本应用的通知。";
	}

	@Override
	public String getManagerPackage() {
		return "cn.opda.a.phonoalbumshoushou";
	}
}
