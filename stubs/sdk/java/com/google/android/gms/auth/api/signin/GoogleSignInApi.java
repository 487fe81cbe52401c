// Stands for Google Play services' GoogleSignInApi. getSignInIntent gives the intent of the Google
// sign-in screen (action ACTION_SIGN_IN, extras "clientId" and "requestEmail"); the caller starts it for
// a result. getSignInResultFromIntent reads that result: a null intent or a non-zero "statusCode" extra
// is a failed (cancelled) sign-in; otherwise the account is the "account" extra, else
// StandIns.googleAccount, with an ID token for the client id of the "clientId" extra, else of the last
// sign-in intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import standin.StandIns;

public class GoogleSignInApi {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	private String pendingClientId;

	public Intent getSignInIntent(GoogleApiClient client) {
		GoogleSignInOptions options = (GoogleSignInOptions) client.getOptions(Auth.GOOGLE_SIGN_IN_API);
		if (options == null) {
			throw new IllegalStateException("GoogleApiClient was not built with Auth.GOOGLE_SIGN_IN_API");
		}
		StandIns.record("GoogleSignInApi", "getSignInIntent: clientId=" + options.getServerClientId());
		synchronized (this) {
			pendingClientId = options.getServerClientId();
		}
		Intent intent = new Intent(ACTION_SIGN_IN);
		intent.setPackage(client.getContext().getPackageName());
		intent.putExtra("clientId", options.getServerClientId());
		intent.putExtra("requestEmail", options.isEmailRequested());
		return intent;
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		if (data == null || data.getIntExtra("statusCode", Status.SUCCESS) != Status.SUCCESS) {
			int code = data == null ? Status.SIGN_IN_CANCELLED : data.getIntExtra("statusCode", Status.SIGN_IN_CANCELLED);
			StandIns.record("GoogleSignInApi", "signIn failed: " + code);
			return new GoogleSignInResult(null, new Status(code));
		}
		String name = data.getStringExtra("account");
		if (name == null) {
			name = StandIns.googleAccount;
		}
		String clientId = data.getStringExtra("clientId");
		synchronized (this) {
			if (clientId == null) {
				clientId = pendingClientId;
			}
		}
		GoogleSignInAccount account = new GoogleSignInAccount(name, clientId);
		StandIns.record("GoogleSignInApi", "signIn: " + name + " id=" + account.getId());
		return new GoogleSignInResult(account, new Status(Status.SUCCESS));
	}

	public PendingResult<Status> signOut(GoogleApiClient client) {
		client.checkConnected();
		StandIns.record("GoogleSignInApi", "signOut");
		return new PendingResult<Status>(new Status(Status.SUCCESS));
	}
}
