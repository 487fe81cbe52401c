// Stands for Google Play services' GoogleSignInAccount: the signed-in Google account. Its id is
// derived from the account name, so the same name always gives the same id; the ID token is
// "idtoken:<id>:<email>:<client id>".
package com.google.android.gms.auth.api.signin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleSignInAccount {
	private final String id;
	private final String email;
	private final String idToken;

	public GoogleSignInAccount(String email, String serverClientId) {
		this.email = email;
		this.id = String.valueOf(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8))
				.getMostSignificantBits() & Long.MAX_VALUE);
		this.idToken = serverClientId == null ? null : "idtoken:" + id + ":" + email + ":" + serverClientId;
	}

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	/** Null when the sign-in asked for no ID token. */
	public String getIdToken() {
		return idToken;
	}
}
