package com.pritatix.sdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

public class ObjectUtil {

	/**
	 * 对象的非空字段转成表单参数 a=1&b=2
	 */
	public static String obj2HttpParams(Object obj) {
		return obj2HttpParams(obj, null);
	}

	/**
	 * 同上，名为 skip 的字段不输出
	 */
	public static String obj2HttpParams(Object obj, String skip) {
		StringBuilder sb = new StringBuilder();
		// Walks up to but not including Object, so inherited fields are written too, after the
		// subclass's own.
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static and synthetic fields are left out, as is the field named skip. A null
				// skip leaves nothing out.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || field.getName().equals(skip)) {
					continue;
				}
				try {
					field.setAccessible(true);
					// Null values are omitted. A field that cannot be read is silently skipped.
					Object value = field.get(obj);
					if (value == null) {
						continue;
					}
					if (sb.length() > 0) {
						sb.append("&");
					}
					sb.append(field.getName()).append("=").append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
				} catch (Exception ignore) {
				}
			}
		}
		return sb.toString();
	}
}
