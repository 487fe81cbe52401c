/*
 * Sends log text to two fixed HTTP endpoints on background threads, so callers never wait on the
 * network. Both methods share one lazily created thread pool, built while holding the class lock.
 * The pool hands each request to an idle thread or starts a new one, and lets threads end after 60
 * seconds idle. Each request cuts the text to 1900 characters, posts it with 10-second timeouts
 * and only logs a failure. report wraps the text as a URL-encoded params form field, while saveLog
 * posts the raw text.
 */
package com.pritatix.sdk.util;

import android.util.Log;

import com.pritatix.sdk.channel.ConstantUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 应用上报工具类。report（）为上报接入动态化日志接口时调用，saveLog（）用于上报日志。
 *
 */
public class ExceptionReportUtil {
	public static final String REPORT_URL = "http://www.sdkvendor.example/terrace/game_service!saveLog.action";
	public static final String EXCEPTION_REPORT_URL = "http://www.sdkvendor.example/terrace/game_service!logGameDocking.action";

	/**
	 * 执行上报请求的线程池
	 */
	private static ThreadPoolExecutor mExecutor = null;

	
	/**
	 * 上报接入动态化日志接口时调用
	 * @param params
	 */
	public synchronized static void report(final String params) {
		if(mExecutor == null){
			// Core size 0 with a SynchronousQueue means tasks are never queued: each one goes
			// straight to a free thread or a new one, with no upper bound on the number of
			// threads.
			mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {

				String param = params;
				// For example, a 2500-character string is cut to its first 1900 characters; null
				// passes through here and fails in the encoding below, ending in the catch.
				if (param != null && param.length() > 1900) {
					//如果长度超过限制，只上传前1900个字符
					param = param.substring(0, 1900);
				}

				try {
					// Encoding is applied after the cut, so the body actually sent can be longer
					// than 1900 characters.
					String paramStr = String.format("params=%s", URLEncoder.encode(param, "utf-8"));
					URL url = new URL(EXCEPTION_REPORT_URL);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestMethod("POST");
					connection.getOutputStream().write(paramStr.getBytes("utf-8"));
					connection.getOutputStream().flush();
					connection.getOutputStream().close();
					// Only the status code is checked; the response body is never read.
					if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
						Log.d(ConstantUtil.TAG, "\u5ba2\u6237\u7aef\u5f02\u5e38\u4fe1\u606f\u65e5\u5fd7\u91c7\u96c6\u5931\u8d25\uff0c\u65f6\u95f4\uff1a" + new Date());
					}
				} catch (Exception e) {
					Log.d(ConstantUtil.TAG, "\u5ba2\u6237\u7aef\u5f02\u5e38\u4fe1\u606f\u65e5\u5fd7\u91c7\u96c6\u5931\u8d25\uff0c\u65f6\u95f4\uff1a" + new Date());
				}
			}
		});
	}

	
	/**
	 * 上报日志
	 * @param params
	 */
	public synchronized static void saveLog(final String params){
		if(mExecutor == null){
			mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String param = params;
				if (param != null && param.length() > 1900) {
					//如果长度超过限制，只上传前1900个字符
					param = param.substring(0, 1900);
				}

				try {
					URL url = new URL(REPORT_URL);
					HttpURLConnection connection = (HttpURLConnection)url.openConnection();
					connection.setConnectTimeout(10*1000);
					connection.setReadTimeout(10*1000);
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestMethod("POST");
					// The text is sent as is, without a field name or URL encoding; a null param
					// throws here and is logged by the catch.
					connection.getOutputStream().write(param.getBytes("utf-8"));
					connection.getOutputStream().flush();
					connection.getOutputStream().close();
					if (HttpURLConnection.HTTP_OK != connection.getResponseCode()){
						Log.d(ConstantUtil.TAG, "\u5ba2\u6237\u7aef\u5f02\u5e38\u4fe1\u606f\u65e5\u5fd7\u91c7\u96c6\u5931\u8d25\uff0c\u65f6\u95f4\uff1a" + new Date());
					}
				} catch (Exception e) {
					Log.d(ConstantUtil.TAG, "\u5ba2\u6237\u7aef\u5f02\u5e38\u4fe1\u606f\u65e5\u5fd7\u91c7\u96c6\u5931\u8d25\uff0c\u65f6\u95f4\uff1a" + new Date());
				}
			}
		});
	}
}
