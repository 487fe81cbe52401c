package com.pritatix.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.PropertiesUtil;

import host.AccountServer;
import host.GameHost;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkBaseTest {

	/**
	 * A minimal concrete channel: every hook is empty, so only ChannelSdkBase's own logic runs.
	 */
	static class Channel extends ChannelSdkBase {
		Channel(Activity activity) {
			super(activity, "Googleplay");
		}

		public void init() {
		}

		public void doSdkLogin(IPritaTixCallback callback) {
		}

		public void doSdkLogout(IPritaTixCallback callback) {
		}

		public void doSdkPay(String info, IPritaTixCallback callback) {
		}

		public void doSdkQuit(IPritaTixCallback callback) {
		}

		public void doChannelPay(Bundle bundle) {
		}
	}

	@Test
	public void payParamsAreSignedAndFormatted() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// getPayParams reads the loaded properties, so they must be loaded before it is called.
		PropertiesUtil.defaultProperties(act);
		Channel channel = new Channel(act);
		Map<String, Object> params = channel.getPayParams(
				"{\"money\":6.0,\"orderId\":\"G1\",\"userId\":\"u9\",\"roleName\":\"Red Fox\",\"extInfo\":\"{\\\"k\\\":1}\"}");
		// money 6.0 comes back as the integer amount 6.
		assertEquals(6, params.get("amount"));
		assertEquals("u9", params.get("userId"));
		// The sign is the MD5 hex of "1", game, orderId, amount and salt joined by '#', with the
		// amount written as 6.
		assertEquals(DigestUtils.md5Hex("1#dungeonsurvivor#G1#6#YOUR_SIGN_SALT"), params.get("sign"));

		String body = channel.payFormat(params);
		assertTrue(body, body.startsWith("params={\""));
		// Values are form-encoded: the space becomes '+', and the nested JSON in extInfo has its
		// braces, backslashes, quotes and colon percent-escaped.
		assertTrue(body, body.contains("\"roleName\":\"Red+Fox\""));
		assertTrue(body, body.contains("\"extInfo\":\"%7B%5C%22k%5C%22%3A1%7D\""));
		// orderId is sent under the name gameOrderNo.
		assertTrue(body, body.contains("\"gameOrderNo\":\"G1\""));
	}

	/**
	 * Records each callback as its method name and first argument. The proxy returns null for
	 * every method.
	 */
	final List<String> answers = new ArrayList<String>();
	final IPritaTixCallback callback = (IPritaTixCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {IPritaTixCallback.class}, (proxy, method, args) -> {
				answers.add(method.getName() + " " + args[0]);
				return null;
			});

	/** A channel of the SDK that action 48 started, with its config loaded. */
	static Channel started() throws Exception {
		// Action 48 starts the SDK. AccountServer is reset afterwards, so requests sent during
		// startup are not counted.
		GameHost.start();
		GameHost.step("LorvarioAdp.callCommon {\"action\":48}");
		AccountServer.reset();
		return new Channel(GameHost.front());
	}

	/** Lets the SDK's threads end and their answers arrive. */
	static void settled() throws Exception {
		// Joins only the SDK's login-verify threads. The main looper is then idled so answers
		// posted there are delivered.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ChannelSdkBase.LoginVerifyThread) {
				t.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginVerifyAnswersOnceAndToTheSwitchCaller() throws Exception {
		Channel channel = started();
		channel.setPritaTixCallback(callback);
		// The dialog is cancelled while the request is still pending, so the late answer must not
		// produce a second callback.
		synchronized (AccountServer.class) { // the server answers once the user has cancelled
			channel.loginVerify("token=t1", null);
			ShadowDialog.getLatestDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
		}
		settled();
		assertEquals(1, answers.size());
		// The one answer is the cancel's, with status -2.
		assertTrue(answers.get(0), answers.get(0).contains("\"status\":\"-2\""));

		answers.clear();
		// With no stored callback, the switch must answer the callback passed to
		// doSdkSwitchAccount.
		channel.setPritaTixCallback(null);
		channel.mLoginUser = new UserBean();
		channel.mLoginUser.setToken("t2");
		channel.mLoginUser.setCid("c2");
		channel.doSdkSwitchAccount(callback);
		settled();
		assertEquals(1, answers.size());
		assertTrue(answers.get(0), answers.get(0).startsWith("loginCallBack"));
	}

	@Test
	public void newOrderGoesOnAfterTheSavedOrderIsSettled() throws Exception {
		Channel channel = started();
		channel.mPayNotifyType = 1;
		channel.mPayNotifyUrl = "/pay/googleplayNotifyBack.do";
		channel.payNotify2Server("data={\"developerPayload\":\"old\"}", "{}", 0, null); // saved, not yet sent
		channel.setIsPaying(false);
		channel.generateOrder(channel.payFormat(channel.getPayParams("{\"money\":6,\"orderId\":\"G2\",\"userId\":\"u9\"}")), null);
		// Polls for up to 100 × 50 ms = 5 s until the order record request appears.
		for (int i = 0; i < 100 && !AccountServer.requests().toString().contains("payRecord"); i++) {
			Thread.sleep(50);
		}
		// Order matters: the saved notify goes out first, and only then the new order's record.
		assertEquals("/pay/googleplayNotifyBack.do", AccountServer.requests().get(0).split(" ")[0]);
		assertEquals("/terrace/notify_back!payRecord.action", AccountServer.requests().get(1).split(" ")[0]);
	}
}
