package com.pritatix.sdk.util;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http请求，失败时返回null
 */
public class HttpUtil {

	private static HttpURLConnection open(String url, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The same timeout, in milliseconds, applies to connecting and to each read.
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	private static byte[] readBody(HttpURLConnection conn) throws IOException {
		// Any status but 200, other 2xx codes included, becomes an IOException, so public methods
		// return null.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("http " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			// Only the stream is closed here; the caller disconnects the connection.
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	/**
	 * Null input and unparsable JSON both give null; the body is logged on a parse failure.
	 */
	private static <T> T fromJson(Class<T> cls, String json) {
		if (json == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json, cls);
		} catch (Exception e) {
			BaseUtil.logErrorMsg("HttpUtil", "json: " + json, e);
			return null;
		}
	}

	/**
	 * POST 表单参数，把返回的json转成cls
	 */
	public static <T> T httpPostJson(Class<T> cls, String url, String params, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// params must already be form-encoded, as UserBean.toString produces.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			try {
				// Null params send an empty body.
				out.write((params == null ? "" : params).getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// Reading the response sends the request; an empty body yields null from Gson.
			return fromJson(cls, new String(readBody(conn), "UTF-8"));
		} catch (Exception e) {
			BaseUtil.logErrorMsg("HttpUtil", "post " + url, e);
			return null;
		} finally {
			if (conn != null) {
				// Released on success and on failure.
				conn.disconnect();
			}
		}
	}

	public static String httpGet(String url, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, timeout);
			return new String(readBody(conn), "UTF-8");
		} catch (Exception e) {
			BaseUtil.logErrorMsg("HttpUtil", "get " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static <T> T httpGetJson(Class<T> cls, String url, int timeout) {
		// Null on any network, status or parse failure.
		return fromJson(cls, httpGet(url, timeout));
	}

	/**
	 * 下载文件到path
	 */
	public static File httpGetFile(String path, String url, int timeout) {
		HttpURLConnection conn = null;
		File file = new File(path);
		try {
			conn = open(url, timeout);
			// A non-200 response returns null before the file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			// Overwrites any existing file at path.
			OutputStream out = new FileOutputStream(file);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			return file;
		} catch (Exception e) {
			BaseUtil.logErrorMsg("HttpUtil", "download " + url, e);
			// Removes a partial download so no truncated file is left at path.
			file.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
