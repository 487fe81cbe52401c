// Stands for MobSDK, the base of ShareSDK: keeps the context and app key it is initialised with.
package com.mob;

import android.content.Context;

import standin.StandIns;

public final class MobSDK {
	private static Context sContext;
	private static String sAppKey;

	private MobSDK() {
	}

	public static synchronized void init(Context context, String appKey) {
		sContext = context.getApplicationContext();
		sAppKey = appKey;
		StandIns.record("MobSDK", "init: " + appKey);
	}

	public static synchronized Context getContext() {
		return sContext;
	}

	public static synchronized String getAppKey() {
		return sAppKey;
	}

	public static synchronized void reset() {
		sContext = null;
		sAppKey = null;
	}
}
