package org.cocos2dx.cpp;

import static host.GameHost.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.lorvario.dungeonsurvivor1.wxapi.WXEntryActivity;

import host.GameHost;
import host.NativeGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The game's start, ads, review and achievements, shares, tracking events, SysUtil queries and WeChat entry, driven as the native host does. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	/**
	 * The tail of a share call, closing brace included. Callers put the action and plat in front
	 * of it.
	 */
	private static final String SHARE = "\"title\":\"Dungeon\",\"url\":\"http://127.0.0.1/g\",\"imageUrl\":\"http://127.0.0.1/i.png\","
			+ "\"imageLocal\":\"/sdcard/i.png\",\"content\":\"Come\"}";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StandIns.reset();
	}

	/** The last word of each native callback: the JSON, or the clipboard text. */
	private static List<String> answers() {
		// Takes the text after the last space, so an answer with a space inside would be cut.
		List<String> words = new ArrayList<>();
		for (String call : NativeGame.calls) {
			words.add(call.substring(call.lastIndexOf(' ') + 1));
		}
		return words;
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Prefix match, since log lines can go on past the checked text.
			if (item.msg.startsWith(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startRunsAppHooksLaunchesGameAndInitsSdks() throws Exception {
		Activity game = GameHost.start();
		assertTrue(logged("StandIn", "SavesRestoringPortable.DoSmth: " + app.getPackageName()));
		// No dex file is present, and start goes on without it.
		assertTrue(logged("DexLoaderUtil", "initDex: no dex at"));
		assertTrue(game instanceof AppActivity && !game.isFinishing());
		assertEquals(1, StandIns.recorded("FacebookSdk.sdkInitialize").size());
		// The video ad of slot 0 is initialised at start.
		assertEquals(1, SysUtil.isVideoAdInit(0));
		// onResume is forwarded: Fyber starts with the app's id
		assertEquals(1, StandIns.recorded("Fyber.start: appId=" + app.getString(com.lorvario.dungeonsurvivor1.R.string.fyber_app_id)).size());
	}

	@Test
	public void rewardedVideoReportsShownCompletedAndAborted() throws Exception {
		GameHost.start();
		assertEquals(1, SysUtil.isVideoAdLoaded(0));
		// Each show answers 2 when it begins, and a finished close then answers 0.
		step("LorvarioAdp.callCommon {\"action\":32}");
		step("result ok ENGAGEMENT_STATUS=CLOSE_FINISHED");
		step("LorvarioAdp.callCommon {\"action\":32}");
		StandIns.adAvailable = false;
		// An aborted close with no ad to load next answers 3, and slot 0 is left unloaded.
		step("result ok ENGAGEMENT_STATUS=CLOSE_ABORTED");
		assertEquals(Arrays.asList("{\"action\":32,\"resultCode\":2}", "{\"action\":32,\"resultCode\":0}",
				"{\"action\":32,\"resultCode\":2}", "{\"action\":32,\"resultCode\":3}"), answers());
		assertEquals(0, SysUtil.isVideoAdLoaded(0));
		StandIns.adAvailable = true;
		SysUtil.allVideoAdInit();
		// A new init loads an ad again once the host settles.
		GameHost.settle(1);
		assertEquals(1, SysUtil.isVideoAdLoaded(0));
		// Callback lines start with the name, class path and slot, followed by the data.
		assertTrue(NativeGame.calls.get(0).startsWith("nativeOnCommonResult org/cocos2dx/cpp/LorvarioAdp 0 "));

		// a show with no cached ad waits for the next one, once: none to be had (3), then one that plays (2)
		step("LorvarioAdp.callCommon {\"action\":32}");
		StandIns.adAvailable = false;
		step("result ok ENGAGEMENT_STATUS=CLOSE_FINISHED");
		step("LorvarioAdp.callCommon {\"action\":32}");
		StandIns.adAvailable = true;
		step("LorvarioAdp.callCommon {\"action\":32}");
		step("result ok ENGAGEMENT_STATUS=CLOSE_FINISHED"); // the ad loaded next is only kept
		String ad = "{\"action\":32,\"resultCode\":";
		// The first four answers came from the block above, so indices 4 to 8 are this block's
		// five.
		assertEquals(Arrays.asList(ad + "2}", ad + "0}", ad + "3}", ad + "2}", ad + "0}"), answers().subList(4, 9));
		assertEquals(1, SysUtil.isVideoAdLoaded(0));
	}

	@Test
	public void reviewAchievementsAndFullScreen() throws Exception {
		Activity game = GameHost.start();
		step("LorvarioAdp.callCommon {\"action\":1001}");
		int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		// Masked so only the three immersive flags are checked; other flags may also be set.
		assertEquals(flags, game.getWindow().getDecorView().getSystemUiVisibility() & flags);
		step("LorvarioAdp.callCommon {\"action\":33}");
		// GameHost.started keeps started intents in order, with the review first.
		Intent review = GameHost.started.get(0);
		assertEquals("market://details?id=com.lorvario.dungeonsurvivor1", review.getDataString());
		assertEquals("com.android.vending", review.getPackage());
		step("LorvarioAdp.callCommon {\"action\":48,\"appGuid\":\"kv1\",\"activate\":false}");
		step("LorvarioAdp.callCommon {\"action\":34}");
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", GameHost.started.get(1).getAction());
	}

	@Test
	public void shareOnlyOnConfiguredPlatforms() throws Exception {
		GameHost.start();
		// Before the share keys are set, a weixin share answers status 1.
		step("LorvarioAdp.callCommon {\"action\":41,\"plat\":\"weixin\"," + SHARE);
		step("LorvarioAdp.callCommon {\"action\":51,\"shareSdkAppKey\":\"mob\",\"weiboAppKey\":\"wb\",\"weiboAppSecret\":\"s\","
				+ "\"weiboRedirectUrl\":\"http://127.0.0.1/cb\",\"weixinAppId\":\"wx\",\"weixinAppSecret\":\"s\"}");
		step("LorvarioAdp.callCommon {\"action\":41,\"plat\":\"weixin\"," + SHARE);
		step("LorvarioAdp.callCommon {\"action\":41,\"plat\":\"weibo\"," + SHARE);
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(app.getPackageManager()).installPackage(weibo);
		// Weibo answers 98 until its app is installed, then 0.
		step("LorvarioAdp.callCommon {\"action\":41,\"plat\":\"weibo\"," + SHARE);
		assertEquals(Arrays.asList("{\"action\":41,\"status\":1,\"plat\":\"weixin\"}", "{\"action\":41,\"status\":0,\"plat\":\"weixin\"}",
				"{\"action\":41,\"status\":98,\"plat\":\"weibo\"}", "{\"action\":41,\"status\":0,\"plat\":\"weibo\"}"), answers());
		// Index 1 is the second weixin share, the one made after the keys were set.
		assertTrue(StandIns.recorded("ShareSDK.share: WechatMoments").get(1).contains("title=Come, text=null, url=http://127.0.0.1/g"));
		assertTrue(StandIns.recorded("ShareSDK.share: SinaWeibo").get(0).contains("text=Come http://127.0.0.1/g"));
	}

	@Test
	public void kochavaEventsCarryTheirParams() throws Exception {
		GameHost.start();
		step("LorvarioAdp.callCommon {\"action\":48,\"appGuid\":\"kv1\",\"activate\":true}");
		// The shared head of each event call; the event name and its params follow.
		String who = "\"action\":47,\"accountName\":\"u1\",\"roleName\":\"hero\",\"eventName\":";
		step("LorvarioAdp.callCommon {" + who + "\"pay\",\"priceInfo\":\"4.99\",\"productId\":\"gem1\",\"payId\":\"o7\"}");
		step("LorvarioAdp.callCommon {" + who + "\"guideComplete\"}");
		step("LorvarioAdp.callCommon {" + who + "\"login\"}");
		step("LorvarioAdp.callCommon {" + who + "\"buy\",\"goodsId\":\"g2\",\"diamonds\":\"50\"}");
		step("LorvarioAdp.callCommon {" + who + "\"share\",\"plat\":\"weixin\"}");
		step("LorvarioAdp.callCommon {" + who + "\"goMap\",\"mapChapter\":\"3\"}");
		step("LorvarioAdp.callCommon {" + who + "\"pay\",\"priceInfo\":\"free\",\"productId\":\"gem1\",\"payId\":\"o8\"}");
		// Only the pay with price 4.99 and guideComplete go out as standard events.
		List<String> standard = StandIns.recorded("Feature.eventStandard: kv1 ");
		assertEquals(2, standard.size());
		assertTrue(standard.get(0).contains("Purchase") && standard.get(0).contains("4.99") && standard.get(0).contains("o7"));
		assertTrue(standard.get(1).contains("TutorialComplete") && standard.get(1).contains("hero"));
		List<String> events = StandIns.recorded("Feature.event: kv1 ");
		// The pay with price "free" shows up in neither list.
		assertEquals(Arrays.asList("Feature.event: kv1 Activate ",
				"Feature.event: kv1 Login {\"User_id\":\"u1\",\"User_name\":\"hero\"}",
				"Feature.event: kv1 Buy {\"User_id\":\"u1\",\"User_name\":\"hero\",\"Content_id\":\"g2\",\"Description\":\"50\"}",
				"Feature.event: kv1 Share {\"User_id\":\"u1\",\"User_name\":\"hero\",\"Description\":\"weixin\"}",
				"Feature.event: kv1 Level Start {\"User_id\":\"u1\",\"User_name\":\"hero\",\"Content_id\":\"3\"}"), events);
	}

	@Test
	public void sysUtilQueries() throws Exception {
		GameHost.start();
		// Copy, then paste: the paste answers through the clipboard callback.
		step("SysUtil.transContentToClipboard code 42");
		step("SysUtil.getContentFromClipboard");
		assertEquals("nativeOnGetContentFromClipboardResult code 42", NativeGame.calls.get(0));
		// The device id is taken from ANDROID_ID.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		assertEquals("a1b2c3d4", SysUtil.getDevicesId()); // the Wi-Fi MAC is hidden
		assertEquals("en_US", SysUtil.getCurrentLanguage() + "_" + SysUtil.getCountry());
		// the signature's hex text in 500-character parts
		String sign = SysUtil.getSignInfoStrSplit(0);
		// 1200 characters make three parts of 500, 500 and 200. Part 0 is the whole text, and a
		// part past the end is empty.
		assertEquals(1200, sign.length());
		assertEquals(sign.substring(0, 500), SysUtil.getSignInfoStrSplit(1));
		assertEquals(sign.substring(1000), SysUtil.getSignInfoStrSplit(3));
		assertEquals("", SysUtil.getSignInfoStrSplit(4));
		PackageManager pm = app.getPackageManager();
		// getsnx gives the hex of the first signature's hashCode.
		assertEquals(Integer.toHexString(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].hashCode()), SysUtil.getsnx());
		Bundle meta = new Bundle();
		meta.putString("channel", "gp");
		// Sets the app's meta-data. A missing key reads as an empty string.
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		assertEquals("gp", SysUtil.getMetaData("channel"));
		assertEquals("", SysUtil.getMetaData("none"));
		step("SysUtil.hyperLink http://127.0.0.1/news");
		assertEquals("http://127.0.0.1/news", GameHost.started.get(0).getDataString());
		// Returns 0 until the package is installed, then 1.
		assertEquals(0, SysUtil.hasInstalledApp("com.android.vending"));
		PackageInfo play = new PackageInfo();
		play.packageName = "com.android.vending";
		shadowOf(pm).installPackage(play);
		assertEquals(1, SysUtil.hasInstalledApp("com.android.vending"));
		assertTrue(SysUtil.getDevInfo().contains("\"model\":\"" + Build.MODEL + "\""));
		assertEquals(app.getPackageResourcePath(), SysUtil.getPackageResourcePath());
		shadowOf(AccountManager.get(app)).addAccount(new Account("fan", "com.facebook.auth.login"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("hero@gmail.com", "com.google"));
		// Only the com.google account is returned; the Facebook one is skipped.
		assertEquals("hero@gmail.com", SysUtil.getGoogleAccount());
	}

	@Test
	public void weChatEntryShowsExtInfoAndRelaunchesGame() throws Exception {
		// Command type 4 shows the extInfo as a toast.
		Intent show = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", 4)
				.putExtra("_wxappextendobject_extInfo", "room 7");
		Robolectric.buildActivity(WXEntryActivity.class, show).setup();
		assertEquals("room 7", ShadowToast.getTextOfLatestToast());
		// Command type 3 starts the game's AppActivity.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", 3)).setup();
		assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void badGameCallsAreDroppedWithoutCallbackOrCrash() throws Exception {
		GameHost.start();
		// Cut-off JSON and a facebook share without its fields give no callback and no crash.
		step("LorvarioAdp.callCommon {\"action\":");
		step("LorvarioAdp.callCommon {\"action\":41,\"plat\":\"facebook\"}");
		assertTrue(NativeGame.calls.isEmpty());
		// A full call afterwards still answers, showing the host keeps working.
		step("LorvarioAdp.callCommon {\"action\":41,\"plat\":\"weibo\"," + SHARE);
		assertEquals(1, NativeGame.calls.size());
	}
}
