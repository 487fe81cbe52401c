package com.pritatix.sdk.util;

import android.content.Context;

public class PreferencesUtil {

	public static void savePreferences(Context context, String fileName, String key, String value) {
		// commit() writes synchronously, so the value is on disk when this returns.
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getPreferences(Context context, String fileName, String key) {
		// null when the key was never saved or was deleted.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void deletePreferences(Context context, String fileName, String key) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).commit();
	}
}
