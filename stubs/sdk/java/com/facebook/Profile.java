// Stands for the Facebook SDK's Profile: the profile of the logged-in user, null while logged out.
package com.facebook;

public final class Profile {
	private static Profile sCurrent;
	private final String id;

	public Profile(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public static synchronized Profile getCurrentProfile() {
		return sCurrent;
	}

	public static synchronized void setCurrentProfile(Profile profile) {
		sCurrent = profile;
	}
}
