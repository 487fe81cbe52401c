// Stands for the Facebook SDK's AccessToken: the token and user id a login gave.
package com.facebook;

public final class AccessToken {
	private static AccessToken sCurrent;
	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
		sCurrent = accessToken;
	}
}
