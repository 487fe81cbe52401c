package com.pritatix.sdk.util;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigUtilTest {

	@Test
	public void configFallsBackToShippedDefaultAfterThreeFailedDownloads() throws Exception {
		PropertiesUtil.defaultProperties(RuntimeEnvironment.getApplication());
		// The retry count is process-wide: an SDK init in an earlier test of this sandbox leaves it used
		// up, so wait for that init's downloads to end, then count afresh.
		while (downloading()) {
			Thread.sleep(50);
		}
		Field retries = SdkConfigUtil.class.getDeclaredField("mRetryTime");
		retries.setAccessible(true);
		// Resets the process-wide retry count so exactly three failures are counted here.
		retries.setInt(null, 0);
		final LinkedBlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
		// Every Handler send goes through sendMessageAtTime, so this override catches each status
		// the SDK sends and queues its what without delivering it.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				results.add(msg.what);
				return true;
			}
		};
		for (int i = 0; i < 3; i++) {
			SdkConfigUtil.configSdk(handler);
			assertEquals(Integer.valueOf(SdkConfigUtil.STATUS_FAIL), results.poll(30, TimeUnit.SECONDS));
			while (downloading()) { // the try is counted after its answer is sent
				Thread.sleep(50);
			}
		}
		// After three failed downloads, the fourth call falls back to the shipped config and
		// reports success.
		SdkConfigUtil.configSdk(handler);
		assertEquals(Integer.valueOf(SdkConfigUtil.STATUS_SUCCESS), results.poll(30, TimeUnit.SECONDS));
		assertEquals("http://127.0.0.1:18080", SdkConfigUtil.getSdkConfig().getLoginUrl());
	}

	/**
	 * True while any thread runs code in one of SdkConfigUtil's nested or anonymous classes.
	 */
	private static boolean downloading() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(SdkConfigUtil.class.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}
}
