// Stands for the Facebook SDK's FacebookSdk: initialising only records the context it was given.
package com.facebook;

import android.content.Context;

import standin.StandIns;

public final class FacebookSdk {
	private static Context sContext;

	private FacebookSdk() {
	}

	public static synchronized void sdkInitialize(Context context) {
		sContext = context.getApplicationContext();
		StandIns.record("FacebookSdk", "sdkInitialize: " + context.getPackageName());
	}

	public static synchronized boolean isInitialized() {
		return sContext != null;
	}
}
