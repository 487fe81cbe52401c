package com.pritatix.sdk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pritatix.sdk.activity.SdkFragmentActivity;

import host.AccountServer;
import host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** S2: register by email from the login dialog: account step, password step, success page and resend. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRegisterTest {

	private static String text(String name) {
		return ((TextView) GameHost.find(name)).getText().toString();
	}

	@Test
	public void registerByEmail() throws Exception {
		GameHost.start();
		AccountServer.reset();
		GameHost.step("LorvarioAdp.callCommon {\"action\":48}");
		GameHost.step("PritatixButton");
		GameHost.step("click registers");
		assertTrue(GameHost.front() instanceof SdkFragmentActivity);
		assertEquals("Register", text("fragment_title"));
		GameHost.step("type username bob@mail.com");
		GameHost.step("click confirm_account_btn");
		assertEquals("Please read and agree to the terms", ShadowToast.getTextOfLatestToast());
		GameHost.step("click agree_checkbox");
		GameHost.step("type username bob");
		GameHost.step("click confirm_account_btn");
		assertEquals("The account must be an email address", ShadowToast.getTextOfLatestToast());
		GameHost.step("type username bob@mail.com");
		GameHost.step("click confirm_account_btn");

		GameHost.step("type register_password abc");
		GameHost.step("click register_submit_btn");
		assertEquals("The password must have 6 to 20 letters or digits", ShadowToast.getTextOfLatestToast());
		GameHost.step("type register_password secret1");
		GameHost.step("type confirm_password secret2");
		GameHost.step("click register_submit_btn");
		assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
		GameHost.step("type confirm_password secret1");
		GameHost.step("click register_submit_btn");
		ScreenLoginDialogTest.until(() -> GameHost.find("success_page").isShown());
		assertEquals("Registration successful", text("fragment_title"));
		assertTrue(text("countdown_widget").matches("[0-9]+s"));
		assertEquals(1, AccountServer.mails().size());

		GameHost.step("click resend_text"); // still counting down: nothing is sent
		GameHost.step("wait 60");
		assertEquals("Resend", text("resend_text"));
		GameHost.step("click resend_text");
		ScreenLoginDialogTest.until(() -> AccountServer.mails().size() == 2);
		assertTrue(AccountServer.mails().get(1).startsWith("activate to=bob@mail.com"));
		assertTrue(text("countdown_widget").matches("[0-9]+s"));
	}
}
