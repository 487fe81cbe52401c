package com.pritatix.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Util {

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes. Any failure returns null, and so does a null str.
	 */
	public static String getMD5(String str) {
		try {
			return DigestUtils.md5Hex(str.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 文件的MD5，读取失败返回null
	 */
	public static String getMD5(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return DigestUtils.md5Hex(in);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignore) {
				}
			}
		}
	}
}
