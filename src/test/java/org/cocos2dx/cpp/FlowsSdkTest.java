package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.FlowsGameTest.INIT;
import static org.cocos2dx.cpp.FlowsGameTest.last;
import static org.cocos2dx.cpp.FlowsGameTest.play;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.FakeBillingService;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.ResUtil;

import host.AccountServer;
import host.GameHost;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The SDK's follow-up dialogs and its monitor events and hot fix, each reached from the game's calls. */
@RunWith(RobolectricTestRunner.class)
public class FlowsSdkTest {

	@Before
	public void fresh() {
		StandIns.reset();
		AccountServer.reset();
	}

	/** Something another device did on the account server before. */
	static void post(String path, String body) throws Exception {
		// Any status other than 200 fails the test here, before the flow under test starts.
		HttpURLConnection c = (HttpURLConnection) new URL(AccountServer.BASE + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}

	static void shown(String message) {
		// The message is a string resource name, and the check looks for its resolved text in the
		// host output.
		assertTrue(message, GameHost.out.toString().contains(ResUtil.getString(GameHost.front(), message)));
	}

	static String emailAccount(String username) throws Exception {
		// Registers the account with the password encrypted by DESPlus. Returns the script lines
		// that log in with it through the Pritatix button.
		post("/login/emailRegister.do", "username=" + username + "&userpwd=" + new DESPlus("pritatix").encrypt("secret1"));
		return "PritatixButton\ntype username " + username + "\ntype password secret1\nclick login_submit_text";
	}

	@Test
	public void followUpDialogs() throws Exception {
		// this Google account is bound to an account made on another device
		post("/login/fastRegister.do", "game=dungeonsurvivor&channelType=1&cid=" + new GoogleSignInAccount(StandIns.googleAccount, null).getId());
		GameHost.start();
		play(INIT, "LorvarioAdp.bind false", "result ok");
		shown("lt_account_switch_msg");
		// Confirming the switch and the sign-in logs into the account made on the other device.
		play("click OK", "result ok");
		String other = last("nativeOnLoginResult").getString("userId");
		play("LorvarioAdp.bind true", "result ok account=new@example.com"); // a Google account bound to none
		shown("lt_register_bind_msg"); // create
		play("click OK");
		// A new user id shows that a new account was made.
		assertNotEquals(other, last("nativeOnLoginResult").getString("userId"));

		play(emailAccount("up@mail.com").split("\n")); // a guest logs in with an email account of no game yet
		shown("lt_guest_upgrade_msg");
		play("click OK");
		assertEquals("up@mail.com", last("nativeOnLoginResult").getString("userName"));
		play(emailAccount("act@mail.com").split("\n"));
		shown("lt_activate_game_msg");
		play("click OK");
		assertEquals("act@mail.com", last("nativeOnLoginResult").getString("userName"));
		// The history list keeps both email accounts in login order.
		assertEquals(Arrays.asList("up@mail.com", "act@mail.com"), PritatixUserManagerLite.getInstance().getUserHistoryList(GameHost.front())); // DbUtil

		FakeBillingService.setPaid(true);
		play("LorvarioAdp.pay {\"productId\":\"com.lorvario.dungeonsurvivor1.gem60\",\"extInfo\":\"e\",\"money\":\"99\",\"orderId\":\"o1\",\"userId\":\""
				+ last("nativeOnLoginResult").getString("userId") + "\"}");
		AccountServer.stop(); // the notify gets no answer
		play("purchase");
		shown("lt_ask_pay_try_again_msg");
		AccountServer.start();
		// With the server back, OK retries the notify and the pay succeeds.
		play("click OK");
		assertEquals("1", last("nativeOnPayResult").getString("status"));

		AccountServer.reset(); // the server forgot the session
		GameHost.start();
		play(INIT, "LorvarioAdp.login");
		shown("lt_auto_login_fail_msg");
	}

	@Test
	public void monitorEventsAndHotFix() throws Exception {
		byte[] dex = "dex\n".getBytes(StandardCharsets.UTF_8);
		// A patch for version "1.0", code "1", which the login fetches into the files dir.
		AccountServer.addPatch("1.0", "1", "fix1.dex", dex);
		GameHost.start();
		play(INIT, "LorvarioAdp.login");
		assertArrayEquals(dex, Files.readAllBytes(new File(GameHost.front().getFilesDir(), "pritatixSdk/hotfix/patch/fix1.dex").toPath()));
		String userId = last("nativeOnLoginResult").getString("userId");
		// The first login sends one Register event carrying the user id.
		assertEquals(1, StandIns.recorded("Feature.event: kodungeonsurvivor Register {\"userId\":\"" + userId).size());
		GameHost.start();
		play(INIT, "LorvarioAdp.login");
		// A later start logs in and sends one Login event instead.
		assertEquals(1, StandIns.recorded("Feature.event: kodungeonsurvivor Login userId:" + userId).size());
	}
}
