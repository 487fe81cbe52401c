// Stand-in support, not an outside SDK: the knobs a run sets for the SDK stand-ins in stubs/sdk/java
// and the record of every call they received (also written to Android's log under tag "StandIn").
package standin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class StandIns {
	/** Account name the Google sign-in stand-in signs in with. */
	public static String googleAccount = "player@example.com";
	/** User id the Facebook login stand-in logs in with. */
	public static String facebookUserId = "100000000000001";
	/** Whether a Fyber rewarded video request finds an ad. */
	public static boolean adAvailable = true;
	/** ENGAGEMENT_STATUS the played Fyber ad ends with: CLOSE_FINISHED, CLOSE_ABORTED or ERROR. */
	public static String adEngagementStatus = "CLOSE_FINISHED";

	/** Every call the stand-ins received, in order, as "Who.what: details". */
	public static final List<String> calls = new ArrayList<String>();

	private StandIns() {
	}

	public static void record(String who, String what) {
		String line = who + "." + what;
		synchronized (calls) {
			calls.add(line);
		}
		Log.i("StandIn", line);
	}

	/** Recorded calls that start with the given prefix, e.g. "Feature.event". */
	public static List<String> recorded(String prefix) {
		List<String> found = new ArrayList<String>();
		synchronized (calls) {
			for (String line : calls) {
				if (line.startsWith(prefix)) {
					found.add(line);
				}
			}
		}
		return found;
	}

	/** Puts the knobs back to their defaults and forgets the recorded calls and SDK state. */
	public static void reset() {
		googleAccount = "player@example.com";
		facebookUserId = "100000000000001";
		adAvailable = true;
		adEngagementStatus = "CLOSE_FINISHED";
		synchronized (calls) {
			calls.clear();
		}
		com.android.vending.billing.FakeBillingService.setPaid(false);
		com.facebook.login.LoginManager.getInstance().logOut();
		cn.sharesdk.framework.ShareSDK.reset();
		com.mob.MobSDK.reset();
		synchronized (com.google.android.gms.games.Games.unlocked) {
			com.google.android.gms.games.Games.unlocked.clear();
		}
		synchronized (com.google.android.gms.games.Games.steps) {
			com.google.android.gms.games.Games.steps.clear();
		}
		synchronized (com.google.android.gms.games.Games.scores) {
			com.google.android.gms.games.Games.scores.clear();
		}
	}
}
