package com.melvovo.app.remindsettings;

/**
 * Android 6.0系统：允许本应用自启动和后台运行的设置指引
 */
public class AndroidSystem6Activity extends SecurityAppGuideActivity {

	@Override
	public String getGuideTitle() {
		return "Android 6.0系统";
	}

	@Override
	public String getGuideSteps() {
		return "Android 6.0 起系统的“电池优化”会在待机时停止后台应用：\n1. 点击下方按钮打开本应用的系统设置页。\n2. 进入“电池” → “电池优化”，把本应用设为“不优化”。\n3. 在“通知”中允许本应用的通知。";
	}

	@Override
	public String getManagerPackage() {
		return "android.6.system";
	}

	/** "android.6.system" is no package: the settings live in this app's own system page. */
	@Override
	public void startSettings() {
		startAppDetailsSettings();
	}
}
