package com.pritatix.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkBaseTest {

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
		PropertiesUtil.defaultProperties(act);
		Channel channel = new Channel(act);
		Map<String, Object> params = channel.getPayParams(
				"{\"money\":6.0,\"orderId\":\"G1\",\"userId\":\"u9\",\"roleName\":\"Red Fox\",\"extInfo\":\"{\\\"k\\\":1}\"}");
		assertEquals(6, params.get("amount"));
		assertEquals("u9", params.get("userId"));
		assertEquals(DigestUtils.md5Hex("1#dungeonsurvivor#G1#6#YOUR_SIGN_SALT"), params.get("sign"));

		String body = channel.payFormat(params);
		assertTrue(body, body.startsWith("params={\""));
		assertTrue(body, body.contains("\"roleName\":\"Red+Fox\""));
		assertTrue(body, body.contains("\"extInfo\":\"%7B%5C%22k%5C%22%3A1%7D\""));
		assertTrue(body, body.contains("\"gameOrderNo\":\"G1\""));
	}
}
