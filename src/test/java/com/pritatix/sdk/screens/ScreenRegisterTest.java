package com.pritatix.sdk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pritatix.sdk.activity.SdkFragmentActivity;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUserLite;

import host.AccountServer;
import host.GameHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Register by email from the login dialog: account step, password step, success page and resend. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRegisterTest {

	/**
	 * Reads the text of the named view, which must be a TextView.
	 */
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
		// The terms box is checked before the address format.
		assertEquals("Please read and agree to the terms", ShadowToast.getTextOfLatestToast());
		GameHost.step("click agree_checkbox");
		GameHost.step("type username bob");
		GameHost.step("click confirm_account_btn");
		// With the terms accepted, a name without '@' is rejected as not an email.
		assertEquals("The account must be an email address", ShadowToast.getTextOfLatestToast());
		GameHost.step("type username bob@mail.com");
		GameHost.step("click confirm_account_btn");

		GameHost.step("type register_password abc");
		GameHost.step("click register_submit_btn");
		// "abc" has only 3 characters, below the 6 to 20 allowed.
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
		// Registration sends exactly one mail.
		assertEquals(1, AccountServer.mails().size());

		GameHost.step("click resend_text"); // still counting down: nothing is sent
		// The resend link only returns once the 60 s countdown ends.
		GameHost.step("wait 60");
		assertEquals("Resend", text("resend_text"));
		GameHost.step("click resend_text");
		ScreenLoginDialogTest.until(() -> AccountServer.mails().size() == 2);
		assertTrue(AccountServer.mails().get(1).startsWith("activate to=bob@mail.com"));
		assertTrue(text("countdown_widget").matches("[0-9]+s"));
	}

	@Test
	public void answerAfterThePageWasLeft() throws Exception {
		GameHost.start();
		AccountServer.reset();
		for (String step : new String[] {"LorvarioAdp.callCommon {\"action\":48}", "PritatixButton", "click registers", "click agree_checkbox",
				"type username amy@mail.com", "click confirm_account_btn", "type register_password secret1", "type confirm_password secret1"}) {
			GameHost.step(step);
		}
		// The default handler sends a crash on any thread into this list. The old handler is
		// restored in finally so later tests keep it.
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		List<Thread> registering = new ArrayList<>();
		try {
			synchronized (AccountServer.class) { // the server answers once the player has gone back
				GameHost.find("register_submit_btn").performClick();
				GameHost.front().onBackPressed(); // the screen closes, and the system destroys it
				// Destroys the screen now, while the request is still blocked on the server.
				ReflectionHelpers.callInstanceMethod(GameHost.front(), "performDestroy");
				shadowOf(Looper.getMainLooper()).idle();
				// The registering thread is found by a stack frame in PritatixSdkUserLite. There
				// must be exactly one.
				Thread.getAllStackTraces().forEach((thread, stack) -> {
					if (Arrays.toString(stack).contains(PritatixSdkUserLite.class.getName())) {
						registering.add(thread);
					}
				});
			}
			assertEquals(1, registering.size());
			// Joining lets its late answer reach the destroyed screen before crashes are checked.
			registering.get(0).join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		// An answer arriving after the screen is gone must not throw on any thread.
		assertEquals(Collections.emptyList(), crashes);
	}
}
