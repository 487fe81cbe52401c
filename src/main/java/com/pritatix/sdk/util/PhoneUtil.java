package com.pritatix.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

public class PhoneUtil {

	/**
	 * 设备IMEI，无权限或取不到时返回空串
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without READ_PHONE_STATE this throws SecurityException, which is caught below.
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 当前语言，如 zh、en
	 */
	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * Changes the locale of this context's resources only. Views already showing text keep it
	 * until they are reloaded.
	 */
	public static void setLanguage(Context context, Locale locale) {
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * 设备唯一序列号：ANDROID_ID，取不到时生成一个并保存
	 */
	public static String getUniqueSerial(Context context) {
		String serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(serial)) {
			return serial;
		}
		// The fallback is stored, so later calls return the same value even though no ANDROID_ID
		// is available.
		serial = PreferencesUtil.getPreferences(context, BaseConstantUtil.PRITATIX_PREFERENCE, "serial");
		if (TextUtils.isEmpty(serial)) {
			// 32 hex characters: a random UUID with its four dashes removed.
			serial = UUID.randomUUID().toString().replace("-", "");
			PreferencesUtil.savePreferences(context, BaseConstantUtil.PRITATIX_PREFERENCE, "serial", serial);
		}
		return serial;
	}
}
