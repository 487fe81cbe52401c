package com.pritatix.sdk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.util.DESPlus;

import host.AccountServer;
import host.GameHost;
import host.NativeGame;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login dialog with an email account, its field checks and the saved-account drop-down. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLoginDialogTest {

	/** An email account of this game that exists on the server from before. */
	static void account(String username, String password) throws Exception {
		// The server receives the password DESPlus-encrypted. The dialog is later typed with the
		// plain one.
		String body = "username=" + username + "&userpwd=" + new DESPlus("pritatix").encrypt(password) + "&game=dungeonsurvivor";
		// Register first, then activate. Each request must answer HTTP 200.
		for (String path : new String[] {"/login/emailRegister.do", "/login/activateGame.do"}) {
			HttpURLConnection c = (HttpURLConnection) new URL(AccountServer.BASE + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(200, c.getResponseCode());
		}
	}

	/** Lets the program (and its server calls) run until the condition holds. */
	static void until(BooleanSupplier done) throws Exception {
		// At most 50 rounds of 100 ms plus one settle step, about 5 s. It returns quietly on
		// timeout, so callers assert afterwards.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			GameHost.settle(1);
		}
	}

	@Test
	public void loginWithEmailAccountAndSavedAccounts() throws Exception {
		GameHost.start();
		AccountServer.reset();
		account("ann@mail.com", "secret1");
		GameHost.step("LorvarioAdp.callCommon {\"action\":48}");
		GameHost.step("LorvarioAdp.login");
		GameHost.step("PritatixButton");
		GameHost.step("click login_submit_text");
		// An empty account field is checked before the password or any server call.
		assertEquals("Please enter the account", ShadowToast.getTextOfLatestToast());
		GameHost.step("type username ann@mail.com");
		GameHost.step("type password wrong1");
		GameHost.step("click login_submit_text");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login failed: wrong password"));
		GameHost.step("type password secret1");
		GameHost.step("click login_submit_text");
		GameHost.step("click OK"); // switch from the guest to this account
		assertTrue(NativeGame.last("nativeOnLoginResult").contains("\"userName\":\"ann@mail.com\""));

		GameHost.step("PritatixButton");
		GameHost.step("click push");
		// Choosing a saved account fills both the username and its stored password.
		GameHost.step("click ann@mail.com");
		assertEquals("ann@mail.com", ((TextView) GameHost.find("username")).getText().toString());
		assertEquals("secret1", ((TextView) GameHost.find("password")).getText().toString());
		GameHost.step("click push");
		// Removing the entry takes the ✕ and then the Delete confirmation. The saved history is
		// empty after that.
		GameHost.step("click \u2715");
		GameHost.step("click Delete");
		assertTrue(PritatixUserManagerLite.getInstance().getUserHistoryList(GameHost.front()).isEmpty());
	}
}
