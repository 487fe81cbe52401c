package com.pritatix.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

	@Test
	public void desRoundTrips() {
		// Two DESPlus instances with the same key decode each other's output, and the cipher text
		// differs from the plain text.
		DESPlus des = new DESPlus("pritatix");
		String secret = des.encrypt("{\"username\":\"a@b.c\"}");
		assertNotEquals("{\"username\":\"a@b.c\"}", secret);
		assertEquals("{\"username\":\"a@b.c\"}", new DESPlus("pritatix").decrypt(secret));
		// DesUtil takes the key on every call, so the same key must be passed both ways.
		String order = DesUtil.desEncrypt("{\"params\":\"x\"}", "YOUR_DES_KEY");
		assertEquals("{\"params\":\"x\"}", DesUtil.desDecrypt(order, "YOUR_DES_KEY"));
	}

}
