package com.pritatix.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static String getTimeFormat(Date date, String pattern) {
		// A new formatter per call, because SimpleDateFormat is not thread-safe; Locale.US keeps
		// the digits ASCII.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * 紧凑格式日期 yyyyMMdd
	 */
	public static String getDateStrCompact(Date date) {
		return getTimeFormat(date, "yyyyMMdd");
	}
}
