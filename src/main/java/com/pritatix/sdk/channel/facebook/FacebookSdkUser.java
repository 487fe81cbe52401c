/*
 * Connects Facebook login to the channel base class. init registers a login callback on the
 * Facebook LoginManager through a CallbackManager, doSdkLogin opens the read-permission login, and
 * onActivityResult must pass results to that CallbackManager so the callback fires. On success the
 * access token and user id are stored in mLoginUser; then mAction decides between posting a
 * checkBind message to the handler and verifying the token with loginVerify. Payment only
 * generates an order with an empty channel bundle, and doChannelPay does nothing.
 */
package com.pritatix.sdk.channel.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Arrays;
import java.util.Map;

public class FacebookSdkUser extends ChannelSdkBase {
	/**
	 * Static, so it is shared by every instance; it stays true until setLoginType changes it.
	 */
	private static boolean isFast = true;

	/**
	 * Assigned only in init, and onActivityResult dereferences it, so init must run before any
	 * activity result is forwarded.
	 */
	private CallbackManager mCallbackManager;

	public FacebookSdkUser(Activity context, String channelName) {
		super(context, channelName);
	}
	
	@Override
	public void init() {
		mResponseType = 1;
		mChannelType = 2;

		mCallbackManager = CallbackManager.Factory.create();
		// The callback is registered on the LoginManager singleton and runs only when results
		// reach mCallbackManager.
		LoginManager.getInstance().registerCallback(mCallbackManager,
		    new FacebookCallback<LoginResult>() {
			    @Override
			    public void onSuccess(LoginResult loginResult) {
				    final AccessToken accessToken = loginResult.getAccessToken();
				    String token = accessToken.getToken();
				    String cid = accessToken.getUserId();

				    mLoginUser = new UserBean();
				    mLoginUser.setCid(cid);
				    mLoginUser.setToken(token);
				    mLoginUser.setChannelType(String.valueOf(mChannelType));
				    // The bind flow sends only cid and channel type in the message; the token is
				    // kept in mLoginUser and not sent here.
				    if(mAction == BIND_ACTION) {
						Message msg = obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("action", "checkBind");
						bundle.putString("cid", cid);
						bundle.putString("channelType", String.valueOf(mChannelType));
						msg.what = BaseConstantUtil.MSG_ACTION;
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					} else {
						// The Facebook access token is added to the base verify parameters before
						// formatting.
						Map<String, Object> paramMap = getVerifyParams();
						paramMap.put("token", token);
						loginVerify(loginFormat(paramMap), new IChannelLoginData() {
							@Override
							public Bundle onLoginVerify(Map<String, String> data) {
								Bundle bundle = new Bundle();
								bundle.putString("username", data.get("username"));
								bundle.putString("userpwd", data.get("token"));
								bundle.putString("pwd", data.get("token"));
								bundle.putString("cookie", data.get("cookie"));
								bundle.putString("sid", data.get("sid"));
								bundle.putString("bind", data.get("bind"));
								bundle.putString("channelType", String.valueOf(mChannelType));
								return bundle;
							}
						});
					}
			    }

			    @Override
			    public void onCancel() {
				    loginFailNotify(BaseConstantUtil.STATUS_LOGIN_AUTH_CANCLE, ResUtil.getString(mActivity, "lt_user_cancel_login_msg"));
			    }

			    @Override
			    public void onError(FacebookException e) {
				    loginFailNotify(BaseConstantUtil.STATUS_LOGIN_AUTH_FAIL, ResUtil.getString(mActivity, "lt_login_auth_fail_msg"));
			    }
		    });
		// A profile left over from an earlier session is logged out at init, so the next
		// doSdkLogin starts signed out.
		Profile profile = Profile.getCurrentProfile();
		if (profile != null) {
			LoginManager.getInstance().logOut();
		}
	}
	
	@Override
	public void doSdkLogin(IPritaTixCallback pCallback) {
		// A null callback keeps the one stored before.
		if (pCallback != null) {
			mIPritaTixCallback = pCallback;
		}
		// Only "public_profile" is requested; the result comes back through onActivityResult.
		LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
	}
	
	@Override
	public void doSdkPay(String pInfo, IPritaTixCallback pCallback) {
		mIPritaTixCallback = pCallback;
		// The order bundle is empty, so no Facebook-specific fields are added to the generated
		// order.
		IChannelPayData iCallBack = new IChannelPayData() {
			@Override
			public Bundle onGenerateOrder(Map<String, String> data) {
				Bundle bundle = new Bundle();
				return bundle;
			}
		};
		
		Map<String,Object> paramMap = getPayParams(pInfo);
		String payParams = payFormat(paramMap);
		
		generateOrder(payParams, iCallBack);
	}

	@Override
	public void doChannelPay(Bundle bundle) {}

	@Override
	public void doSdkLogout(IPritaTixCallback pCallback) {
		if (pCallback != null) {
			mIPritaTixCallback = pCallback;
		}
		LoginManager.getInstance().logOut();
		// The user is cleared at once, without waiting for any result from Facebook.
		mLoginUser = null;
	}
	
	@Override
	public void doSdkQuit(IPritaTixCallback pCallback) {
		mIPritaTixCallback = pCallback;
	}

	@Override
	public void doSdkSwitchAccount(IPritaTixCallback pCallback) {
		// With a current profile the base class handles the switch; without one there is no
		// session to switch, so a plain login is started.
		Profile profile = Profile.getCurrentProfile();
		if (profile != null) {
			super.doSdkSwitchAccount(pCallback);
		}else{
			mAction = LOGIN_ACTION;
			doSdkLogin(pCallback);
		}
	}

	@Override
	public void doSdkBindAccount(IPritaTixCallback pCallback) {
		mAction = BIND_ACTION;
		doSdkLogin(pCallback);
	}

	@Override
	public void doSdkUnbindAccount(IPritaTixCallback pCallback) {

	}

	@Override
	public boolean isFastLogin() {
		return isFast;
	}
	
	@Override
	public String getPayProxy(){
		return "Googleplay";
	}
	
	public static void setLoginType(boolean isFast) {
		FacebookSdkUser.isFast = isFast;
	}

	public void onResume(IPritaTixCallback pCallback) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without this call the FacebookCallback registered in init never receives the login
		// result.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	public void finish() {

	}
}
