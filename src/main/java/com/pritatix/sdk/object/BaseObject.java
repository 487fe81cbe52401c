package com.pritatix.sdk.object;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pritatix.sdk.bean.UserBean;

/**
 * SdkActivity 中页面可用的 js 对象（jsObject）：取用户信息、关闭页面、出错页重新加载
 */
public class BaseObject {
	/**
	 * 加载失败的页面地址，出错页 reload 时重新打开
	 */
	public static String reloadUrl;

	protected Activity mActivity;
	protected WebView mWebView;
	protected UserBean mUser;

	public BaseObject(Activity activity, WebView webView, UserBean user) {
		this.mActivity = activity;
		this.mWebView = webView;
		this.mUser = user;
	}

	/**
	 * 当前用户的 JSON，未传用户时为 {}
	 */
	@JavascriptInterface
	public String getUserInfo() {
		// Gson output of the user, so only non-null fields appear.
		return mUser == null ? "{}" : mUser.objToStr();
	}

	@JavascriptInterface
	public void reload() {
		// reloadUrl is static and shared by every page, so the last recorded failure is the one
		// reopened.
		if (TextUtils.isEmpty(reloadUrl)) {
			return;
		}
		// WebView must be driven from the UI thread, and JavaScript calls come in on another
		// thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(reloadUrl);
			}
		});
	}

	@JavascriptInterface
	public void close() {
		mActivity.finish();
	}
}
