package com.pritatix.sdk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import host.AccountServer;
import host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Find password from the login dialog: email step, success page and resend. */
@RunWith(RobolectricTestRunner.class)
public class ScreenFindPasswordTest {

	@Test
	public void findPasswordByEmail() throws Exception {
		GameHost.start();
		AccountServer.reset();
		ScreenLoginDialogTest.account("cat@mail.com", "secret1");
		GameHost.step("LorvarioAdp.callCommon {\"action\":48}");
		GameHost.step("PritatixButton");
		GameHost.step("click find_pwd");
		GameHost.step("click confirm_account_btn");
		// An empty account field is rejected before any server call.
		assertEquals("The account is empty", ShadowToast.getTextOfLatestToast());
		GameHost.step("type username nobody@mail.com"); // no such account: no mail, no success page
		GameHost.step("click confirm_account_btn");
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("does not exist"));
		assertFalse(GameHost.find("success_page").isShown());
		GameHost.step("type username cat@mail.com");
		GameHost.step("click confirm_account_btn");
		// account() already produced one mail, so the find-password mail is at index 1.
		ScreenLoginDialogTest.until(() -> AccountServer.mails().size() == 2);
		assertTrue(AccountServer.mails().get(1).startsWith("findPwd to=cat@mail.com"));
		assertTrue(GameHost.find("success_page").isShown());
		assertEquals("Find password", ((TextView) GameHost.find("fragment_title")).getText().toString());

		// Resend only works after the 60 s countdown has run out.
		GameHost.step("wait 60");
		GameHost.step("click Resend");
		ScreenLoginDialogTest.until(() -> AccountServer.mails().size() == 3);
		// Resending restarts the countdown, shown as digits followed by "s", e.g. "59s".
		assertTrue(((TextView) GameHost.find("countdown_widget")).getText().toString().matches("[0-9]+s"));
	}
}
