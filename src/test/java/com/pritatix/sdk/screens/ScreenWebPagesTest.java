package com.pritatix.sdk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.object.ActivateObject;
import com.pritatix.sdk.object.BaseObject;
import com.pritatix.sdk.util.SdkConfigUtil;

import host.AccountServer;
import host.GameHost;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The activation page (login status 9) and the terms page in SdkActivity, and the error page. */
@RunWith(RobolectricTestRunner.class)
public class ScreenWebPagesTest {

	/**
	 * Checks that the front screen is SdkActivity and returns the shadow of its WebView.
	 */
	private static ShadowWebView page() {
		assertTrue(GameHost.front() instanceof SdkActivity);
		return shadowOf(((SdkActivity) GameHost.front()).getWebView());
	}

	@Test
	public void activationTermsAndErrorPages() throws Exception {
		GameHost.start();
		AccountServer.reset();
		ScreenLoginDialogTest.account("dan@mail.com", "secret1"); // email not activated yet
		GameHost.step("LorvarioAdp.callCommon {\"action\":48}");
		// Set after action 48 has loaded the config and before login, which reads it.
		Field needActivate = SdkConfigUtil.getSdkConfig().getClass().getDeclaredField("needActivate");
		needActivate.setAccessible(true);
		needActivate.set(SdkConfigUtil.getSdkConfig(), "1"); // as the online SDK config of such a game says
		GameHost.step("PritatixButton");
		GameHost.step("type username dan@mail.com");
		GameHost.step("type password secret1");
		GameHost.step("click login_submit_text");
		ScreenLoginDialogTest.until(() -> GameHost.front() instanceof SdkActivity);
		// Because activation is required, login opens the activation page from the server base
		// rather than logging in.
		assertEquals(AccountServer.BASE + "/mobile/V4_0_0/Activation_code.html", page().getLastLoadedUrl());
		assertTrue(page().getJavascriptInterface("jsObject") instanceof ActivateObject);
		WebView activation = ((SdkActivity) GameHost.front()).getWebView();
		// A link on the same server base loads inside the WebView.
		page().getWebViewClient().shouldOverrideUrlLoading(activation, AccountServer.BASE + "/mobile/V4_0_0/help.html");
		assertEquals(AccountServer.BASE + "/mobile/V4_0_0/help.html", page().getLastLoadedUrl()); // the same site stays
		// A link to another host is not loaded in the WebView. It is started as an intent, which
		// is checked after settling.
		page().getWebViewClient().shouldOverrideUrlLoading(activation, "https://example.com/offer");
		assertEquals(AccountServer.BASE + "/mobile/V4_0_0/help.html", page().getLastLoadedUrl()); // another goes to the browser
		GameHost.settle(1);
		assertEquals("https://example.com/offer", GameHost.started.get(GameHost.started.size() - 1).getDataString());
		GameHost.step("back");

		GameHost.step("PritatixButton");
		GameHost.step("click registers");
		GameHost.step("click pritatix_provision");
		String terms = "file:///android_asset/html/protocol.html";
		assertEquals(terms, page().getLastLoadedUrl());
		BaseObject jsObject = (BaseObject) page().getJavascriptInterface("jsObject");
		WebView view = ((SdkActivity) GameHost.front()).getWebView();
		// A load error on the terms page switches the WebView to the bundled error page.
		page().getWebViewClient().onReceivedError(view, -2, "no network", terms);
		assertEquals("file:///android_asset/html/error.html", page().getLastLoadedUrl());
		jsObject.reload(); // the error page's button
		GameHost.settle(1);
		// Reload returns to the page that failed, not the error page.
		assertEquals(terms, page().getLastLoadedUrl());
	}
}
