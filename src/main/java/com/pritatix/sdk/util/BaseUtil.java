package com.pritatix.sdk.util;

import android.util.Log;

/**
 * sdk日志，调试日志受开关 pritatixLog 控制
 */
public class BaseUtil {

	public static void logDebugMsg(String tag, String msg) {
		// Read on every call, so a changed switch applies at once; any value but true, or no
		// value, silences debug logs.
		if ("true".equalsIgnoreCase(PropertiesUtil.getPropertiesValue(PropertiesUtil.LOG_SWITCH))) {
			// String.valueOf turns a null message into "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void logErrorMsg(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void logErrorMsg(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}
}
