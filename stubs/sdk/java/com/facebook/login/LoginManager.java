// Stands for the Facebook SDK's LoginManager. A login starts the Facebook login screen for a result
// (request code CallbackManager.REQUEST_LOGIN); when that result comes back through the registered
// CallbackManager, RESULT_OK logs in as StandIns.facebookUserId with a fresh token, an "error" extra
// fails and anything else cancels.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

import standin.StandIns;

public class LoginManager {
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	private static LoginManager sInstance;
	private static int sTokenCount = 0;

	public static synchronized LoginManager getInstance() {
		if (sInstance == null) {
			sInstance = new LoginManager();
		}
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		((CallbackManager.Impl) callbackManager).register(CallbackManager.REQUEST_LOGIN,
				new CallbackManager.ResultHandler() {
					@Override
					public void onResult(int resultCode, Intent data) {
						StandIns.record("LoginManager", "result: " + resultCode);
						if (CallbackManager.Impl.isSuccess(resultCode, data, callback)) {
							callback.onSuccess(new LoginResult(logIn(StandIns.facebookUserId)));
						}
					}
				});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		StandIns.record("LoginManager", "logInWithReadPermissions: " + permissions);
		Intent intent = new Intent(ACTION_LOGIN);
		intent.setPackage(activity.getPackageName());
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, CallbackManager.REQUEST_LOGIN);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	private static synchronized AccessToken logIn(String userId) {
		sTokenCount++;
		AccessToken token = new AccessToken("fbtoken-" + userId + "-" + sTokenCount, userId);
		AccessToken.setCurrentAccessToken(token);
		Profile.setCurrentProfile(new Profile(userId));
		return token;
	}
}
