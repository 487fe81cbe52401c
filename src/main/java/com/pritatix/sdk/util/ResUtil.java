package com.pritatix.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class ResUtil {

	public static int getResId(Context context, String type, String name) {
		// Returns 0 when the app package has no resource of that type and name.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * 按名称取字符串，没有时返回空串
	 */
	public static String getString(Context context, String name) {
		int id = getResId(context, "string", name);
		if (id == 0) {
			return "";
		}
		return context.getString(id);
	}

	/**
	 * 错误码对应的文案（lt_错误码），没有时返回空串
	 */
	public static String getErrorcodeString(Context context, String errorcode) {
		if (errorcode == null || "".equals(errorcode)) {
			return "";
		}
		// For example, errorcode "1001" looks up the string "lt_1001".
		return getString(context, "lt_" + errorcode);
	}
}
