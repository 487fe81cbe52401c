/*
 * Hosts one WebView screen that is configured entirely from the launching Intent's extras: an
 * optional layout name, the URL to load, the class name of a script bridge object and a JSON user
 * record. onCreate shows a wait dialog, fixes the orientation from a property, builds or finds the
 * WebView, and calls initWebView before it attaches the bridge and loads the URL. The
 * page-finished callback closes the dialog. Navigation that keeps the starting URL's scheme and
 * authority stays in the WebView, and other links go to an ACTION_VIEW intent. onDestroy closes
 * the dialog and the pay tip, then destroys the WebView.
 */
package com.pritatix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.object.BaseObject;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Locale;

/**
 * 显示WebView的Activity
 */
public class SdkActivity extends Activity {
	/**
	 * The WebView is either created in code or looked up by the id "webview" in the named layout,
	 * and getWebView hands it to other code.
	 */
	private WebView mWebView = null;
	/**
	 * Shown at the start of onCreate, then dismissed in onPageFinished or onDestroy.
	 */
	private ProgressDialog dialog = null;
	/**
	 * Parsed from the "userInfo" extra and left null if parsing throws; it is passed to the bridge
	 * constructor either way.
	 */
	private UserBean mLoginUser = null;

	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shown before any content view is set, so it covers the whole first load; its text is a
		// string resource looked up by name.
		dialog = ProgressDialog.show(this, null, ResUtil.getString(this, "lt_wait_page_load_msg"));

		// 设置屏幕方向
		if ("0".equals(PropertiesUtil.getPropertiesValue("screenOrientation"))) {// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			// Any property value other than "0", including a missing one, selects portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		setFinishOnTouchOutside(false);// 设置点击此Activity外部之处Activity不会finish掉

		// getExtras is used without a null check, so the launching Intent must carry extras.
		Bundle bundle = this.getIntent().getExtras();
		String layout = bundle.getString("layout");
		// An empty or absent layout name makes a bare WebView fill the screen; otherwise the named
		// layout must contain a view with id "webview".
		if (TextUtils.isEmpty(layout)) {
			this.mWebView = new WebView(this);
			this.setContentView(this.mWebView);
		} else {
			int contentViewId = ResUtil.getResId(this, "layout", layout);
			this.setContentView(contentViewId);
			int webViewId = ResUtil.getResId(this, "id", "webview");
			this.mWebView = this.findViewById(webViewId);
		}

		// Settings and clients are installed before the bridge is added and the URL is loaded, so
		// the first page already has JavaScript on and the dialog-closing client in place.
		this.initWebView();

		String url = bundle.getString("url");
		String objectName = bundle.getString("objectName");
		String userInfo = bundle.getString("userInfo");
		try {
			// A parse exception is only printed, which leaves mLoginUser null.
			this.mLoginUser = new com.google.gson.Gson().fromJson(userInfo, UserBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Page scripts reach the bridge under the name "jsObject"; its class comes from the
		// "objectName" extra.
		this.mWebView.addJavascriptInterface(getJsObject(objectName), "jsObject");
		this.mWebView.loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = this.mWebView.getSettings();

		// 支持js
		webSettings.setJavaScriptEnabled(true);
		// 不可缩放
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setDisplayZoomControls(false);

		this.mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, the bundled error page included.
				dialog.dismiss();// 取消dialog显示
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The failing URL is kept in BaseObject's static reloadUrl before the bundled
				// error page replaces it in the view.
				BaseObject.reloadUrl = failingUrl;
				view.loadUrl("file:///android_asset/html/error.html");
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling the handler stops loading a page whose certificate failed, and the
				// user sees only a toast.
				handler.cancel();
				Toast.makeText(SdkActivity.this, ResUtil.getString(SdkActivity.this, "lt_analyze_page_fail_msg"), Toast.LENGTH_LONG).show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// only the site this screen opened runs here, with the SDK's script object; others open in the browser
				Uri from = Uri.parse(getIntent().getStringExtra("url"));
				Uri to = Uri.parse(url);
				// A link with the same scheme and host:port as the starting URL loads here. A
				// change in either, for example from https to http, hands the link to ACTION_VIEW.
				if (TextUtils.equals(from.getScheme(), to.getScheme()) && TextUtils.equals(from.getAuthority(), to.getAuthority())) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, to));
				}
				// True in both branches, so the WebView never loads the URL on its own.
				return true;
			}

		});
		this.mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "mWebView WebChromeClient" + consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}

		});
	}

	/***
	 * 创建js 对象
	 */
	private Object getJsObject(String objectName) {
		Object jsObject = null;
		try {
			// The named class needs a public (Activity, WebView, UserBean) constructor; any lookup
			// or construction failure returns null.
			Class jsClass = Class.forName(objectName);
			java.lang.reflect.Constructor constructor = jsClass.getConstructor(Activity.class, WebView.class, UserBean.class);
			jsObject = constructor.newInstance(this, this.mWebView, this.mLoginUser);
		} catch (Exception e) {
		}
		return jsObject;
	}

	/**
	 * 返回按钮处理
	 */
	public void backBtnOnClick(View v) {
		// Public with a View parameter, so a layout can bind it through an onClick attribute.
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public WebView getWebView() {
		return this.mWebView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// dialog is assigned at the start of onCreate, so it is non-null here.
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		ProgressUtil.dismissPayTip();
		// mWebView is null if the layout had no view with id "webview".
		if (this.mWebView != null) {
			this.mWebView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A language stored in the "preConfig" preferences is applied again after each
		// configuration change; an empty value leaves the locale as it is.
		String language = PreferencesUtil.getPreferences(this, "preConfig", "language");
		if (!TextUtils.isEmpty(language)) {
			PhoneUtil.setLanguage(this, new Locale(language));
		}
	}

}
