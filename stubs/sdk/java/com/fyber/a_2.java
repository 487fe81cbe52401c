// Stands for the Fyber SDK's entry point (obfuscated as com.fyber.a_2, names kept as the app calls
// them): a(appId, activity) begins the setup, b(token) sets the security token, b() starts the SDK,
// a(flag)/b(flag) set the two user-notification flags. Nothing is contacted; the settings are recorded.
package com.fyber;

import android.app.Activity;

import standin.StandIns;

public final class a_2 {
	private final String appId;
	private String securityToken;

	private a_2(String appId) {
		this.appId = appId;
	}

	public static a_2 a(String appId, Activity activity) {
		return new a_2(appId);
	}

	public a_2 b(String securityToken) {
		this.securityToken = securityToken;
		return this;
	}

	public a_2 b() {
		StandIns.record("Fyber", "start: appId=" + appId + " token=" + securityToken);
		return this;
	}

	public a_2 a(boolean notifyOnReward) {
		StandIns.record("Fyber", "notifyUserOnReward: " + notifyOnReward);
		return this;
	}

	public a_2 b(boolean notifyOnCompletion) {
		StandIns.record("Fyber", "notifyUserOnCompletion: " + notifyOnCompletion);
		return this;
	}
}
