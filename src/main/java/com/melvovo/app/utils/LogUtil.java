package com.melvovo.app.utils;

import android.content.pm.ApplicationInfo;

import app.core.AppContextHolder;

public final class LogUtil {
	/**
	 * This is read once when the class is first loaded, from the app's debuggable flag, so it
	 * only changes later if this public field is reassigned.
	 */
	public static boolean debugEnabled = (AppContextHolder.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;// 是否输出日志

	public static void d(String tag, String content) {
		if (debugEnabled) {
		}
	}

	public static void e(String tag, String content) {
		if (debugEnabled) {
		}
	}

	public static void i(String tag, String content) {
		if (debugEnabled) {
		}
	}

	public static void e(String tag, int i) {
		if (debugEnabled) {
			String.valueOf(i);
		}
	}

	public static void e(String tag, float i) {
		if (debugEnabled) {
			String.valueOf(i);
		}
	}

	public static void e(String tag, Long i) {
		if (debugEnabled) {
			String.valueOf(i);
		}
	}

	public static void e(String tag, double i) {
		if (debugEnabled) {
			String.valueOf(i);
		}
	}

	public static void e(String tag, boolean i) {
		if (debugEnabled) {
			String.valueOf(i);
		}
	}
}
