package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.FakeBillingService;
import com.google.android.gms.games.Games;
import com.lorvario.dungeonsurvivor1.R;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.channel.ChannelService;
import com.pritatix.sdk.channel.facebook.FacebookSdkUser;
import com.pritatix.sdk.channel.googleplay.GoogleplaySdkUser;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.plug.Kochava;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.SdkConfigUtil;

import host.AccountServer;
import host.GameHost;
import host.NativeGame;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The game's calls that go through the Pritatix SDK and its servers, played as the game host plays a script. */
@RunWith(RobolectricTestRunner.class)
public class FlowsGameTest {
	/**
	 * The first call of every flow; the SDK setup the tests check comes from it.
	 */
	static final String INIT = "LorvarioAdp.callCommon {\"action\":48,\"appGuid\":\"kodungeonsurvivor\",\"activate\":true}";

	@Before
	public void fresh() {
		StandIns.reset();
		AccountServer.reset();
	}

	/**
	 * Each line is one host step, run in order.
	 */
	static void play(String... lines) throws Exception {
		for (String line : lines) {
			GameHost.step(line);
		}
	}

	/** The data of the last native callback of that name. */
	static JSONObject last(String callback) throws Exception {
		// A callback line carries its data as JSON from the first brace on. Returns null when no
		// such callback was made.
		String line = NativeGame.last(callback);
		return line == null ? null : new JSONObject(line.substring(line.indexOf('{')));
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField finds only fields declared on the runtime class itself, not inherited
		// ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void kochavaThenSdkInit() throws Exception {
		GameHost.start();
		play(INIT);
		// The init is recorded twice for the same app guid, and the activate event once.
		assertEquals(Arrays.asList("Feature.init: kodungeonsurvivor", "Feature.init: kodungeonsurvivor"), StandIns.recorded("Feature.init"));
		assertEquals(1, StandIns.recorded("Feature.event: kodungeonsurvivor Activate").size());
		assertEquals(AccountServer.BASE, SdkConfigUtil.getSdkConfig().getLoginUrl()); // the shipped default
		ChannelService channels = (ChannelService) field(PritatixSDK.getInstance(), "mChannelService");
		assertTrue(channels.getChannel("Googleplay") instanceof GoogleplaySdkUser);
		assertTrue(channels.getChannel("Facebook") instanceof FacebookSdkUser);
		assertNotNull(field(channels, "mPritatixServiceLite"));
		assertTrue(PlugManager.getInstance().getMonitorPlugs().get("Kochava") instanceof Kochava);
	}

	@Test
	public void guestThenAutoLoginAndServerError() throws Exception {
		GameHost.start();
		play(INIT);
		// With the account server down, the login reports status -3.
		AccountServer.stop();
		play("LorvarioAdp.login");
		assertEquals("-3", last("nativeOnLoginResult").getString("status"));
		AccountServer.start();
		// A first login with the server up registers a guest.
		play("LorvarioAdp.login");
		JSONObject guest = last("nativeOnLoginResult");
		assertEquals("1", guest.getString("status"));
		assertEquals("1", guest.getString("isGuest"));
		assertTrue(AccountServer.requests().toString().contains("/login/fastRegister.do"));

		// A new start logs the stored guest in again through a check login, keeping the same user
		// id.
		GameHost.start(); // a later start
		play(INIT, "LorvarioAdp.login");
		assertEquals("1", last("nativeOnLoginResult").getString("status"));
		assertEquals(guest.getString("userId"), last("nativeOnLoginResult").getString("userId"));
		assertTrue(AccountServer.requests().toString().contains("/login/mobileCheckLogin.do"));
	}

	@Test
	public void bindThenSwitchGivesIsDidBind() throws Exception {
		GameHost.start();
		play(INIT, "LorvarioAdp.bind false", "result ok");
		assertNull(NativeGame.last("nativeOnLoginResult")); // the login for the bind is not reported
		play("click OK"); // bind dialog
		// Confirming the dialog binds the account, and the server answers 1.
		assertTrue(AccountServer.requests().toString().contains("/login/bindAccount.do -> 1"));
		play("LorvarioAdp.bind true", "result ok"); // bound already: switch (login through Google)
		JSONObject user = last("nativeOnLoginResult");
		assertEquals("1", user.getString("bind"));
		assertTrue(user.getBoolean("isDidBind"));
	}

	@Test
	public void logoutConfirmDialog() throws Exception {
		GameHost.start();
		// Declining the confirm keeps the user logged in.
		play(INIT, "LorvarioAdp.login", "LorvarioAdp.logout", "click btn_negative");
		assertNotNull(PritatixUserManagerLite.getInstance().getLoginUser());
		play("LorvarioAdp.logout", "click btn_positive");
		assertNull(PritatixUserManagerLite.getInstance().getLoginUser());
		// Confirming clears both the current user and the one kept for auto-login.
		assertNull(PritatixUserManagerLite.getInstance().getAutoLoginUser(GameHost.front()));
	}

	@Test
	public void payCancelledThenPaid() throws Exception {
		GameHost.start();
		play(INIT, "LorvarioAdp.pay {\"extInfo\":\"e1\"}");
		// A pay before any login answers status 0 and sends no pay record.
		assertEquals("0", last("nativeOnPayResult").getString("status"));
		assertFalse(AccountServer.requests().toString().contains("payRecord"));
		play("LorvarioAdp.login");
		String pay = "LorvarioAdp.pay {\"productId\":\"com.lorvario.dungeonsurvivor1.gem60\",\"extInfo\":\"e1\",\"money\":\"99\",\"orderId\":\"o1\",\"userId\":\""
				+ last("nativeOnLoginResult").getString("userId") + "\"}";
		// An unpaid purchase answers status 0, but the pay record still reaches the server.
		play(pay, "purchase");
		assertEquals("0", last("nativeOnPayResult").getString("status"));
		assertTrue(AccountServer.requests().toString().contains("payRecord.action -> 1"));
		FakeBillingService.setPaid(true);
		play(pay, "purchase");
		JSONObject paid = last("nativeOnPayResult");
		// A paid purchase answers status 1 and echoes the extInfo of the request.
		assertEquals("1", paid.getString("status"));
		assertEquals("e1", paid.getString("extInfo"));
		play("LorvarioAdp.pay {\"money\":\"99\"}"); // no product: the answer names none of the last purchase's
		assertEquals("{\"status\":\"0\",\"memo\":\"fail\"}", last("nativeOnPayResult").toString());
		assertTrue(AccountServer.requests().toString().contains("/pay/googleplayNotifyBack.do -> 1"));
	}

	@Test
	public void productDetails() throws Exception {
		GameHost.start();
		play(INIT, "LorvarioAdp.callCommon {\"action\":35}");
		JSONArray products = last("nativeOnCommonResult").getJSONArray("productInfo");
		String[] ids = GameHost.front().getResources().getStringArray(R.array.productIds);
		// Product info comes back in the order of the productIds array.
		assertEquals(ids.length, products.length());
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], products.getJSONObject(i).getString("productId"));
		}
	}

	@Test
	public void trophiesAndLeaderboard() throws Exception {
		GameHost.start();
		// A score of 420 unlocks the first three trophies, gives 5 steps to the fourth and posts
		// 420 to the leaderboard.
		play(INIT, "LorvarioAdp.callCommon {\"action\":31,\"score\":420}");
		String[] trophies = GameHost.front().getResources().getStringArray(R.array.google_trophy_id_array);
		assertEquals(Arrays.asList(trophies[0], trophies[1], trophies[2]), Arrays.asList(Games.unlocked.toArray()));
		assertEquals(Integer.valueOf(5), Games.steps.get(trophies[3]));
		assertEquals(Long.valueOf(420), Games.scores.get(GameHost.front().getString(R.string.google_leaderboard_id)));
	}

	@Test
	public void facebookShareAndInvite() throws Exception {
		GameHost.start();
		play(INIT, "LorvarioAdp.callCommon {\"action\":41,\"plat\":\"facebook\",\"title\":\"Dungeon Survivor\",\"url\":\"https://example.com/g\","
				+ "\"imageUrl\":\"https://example.com/i.png\",\"content\":\"Join me\"}", "result ok");
		// A share that returns ok answers status 0. A canceled invite answers 1 and names its
		// plat.
		assertEquals(0, last("nativeOnCommonResult").getInt("status"));
		play("LorvarioAdp.callCommon {\"action\":41,\"plat\":\"fbInvite\",\"title\":\"Play with me\"}", "result canceled");
		assertEquals("fbInvite", last("nativeOnCommonResult").getString("plat"));
		assertEquals(1, last("nativeOnCommonResult").getInt("status"));
	}
}
