package com.pritatix.sdk.object;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.UserBean;

/**
 * 激活页面（Activation_code.html）的 js 对象：激活成功后页面把登录用户的 JSON
 * （token、status、userId）交回，作为登录结果通知游戏并关闭页面
 */
public class ActivateObject extends BaseObject {

	public ActivateObject(Activity activity, WebView webView, UserBean user) {
		super(activity, webView, user);
	}

	@JavascriptInterface
	public void activateSuccess(final String userJson) {
		// JavaScript calls arrive on a WebView background thread, so the notify and finish move to
		// the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Requires initSDK to have run, because getInstance is null before that.
				PritatixSDK.getInstance().loginNotify(userJson);
				mActivity.finish();
			}
		});
	}
}
