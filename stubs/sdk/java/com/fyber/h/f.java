// Stands for the Fyber SDK's rewarded video requester (obfuscated as com.fyber.h.f): f.a(callback)
// makes one, a(activity) asks for an ad and answers the callback at once: an ad intent (action
// ACTION_PLAY) when StandIns.adAvailable, else "not available"; a request without an activity errs.
// The ad screen is started for a result by the caller; playResult() gives the RESULT_OK data it ends
// with, carrying StandIns.adEngagementStatus as ENGAGEMENT_STATUS.
package com.fyber.h;

import android.app.Activity;
import android.content.Intent;

import com.fyber.ads.b_2;

import standin.StandIns;

public final class f {
	public static final String ACTION_PLAY = "com.fyber.ads.videos.PLAY";
	private static int sAdCount = 0;
	private final c callback;

	private f(c callback) {
		this.callback = callback;
	}

	public static f a(c callback) {
		return new f(callback);
	}

	/**
	 * Answers the callback before returning, on the caller's thread; the SDK answers only after a
	 * network request.
	 */
	public void a(Activity activity) {
		if (activity == null) {
			StandIns.record("Fyber", "request error: no activity");
			callback.onRequestError(new d("a rewarded video request needs an activity"));
		} else if (!StandIns.adAvailable) {
			StandIns.record("Fyber", "request: no ad");
			callback.onAdNotAvailable(new b_2("REWARDED_VIDEO"));
		} else {
			int adId;
			synchronized (f.class) {
				adId = ++sAdCount;
			}
			StandIns.record("Fyber", "request: ad " + adId);
			Intent intent = new Intent(ACTION_PLAY).setPackage(activity.getPackageName());
			intent.putExtra("adId", adId);
			callback.onAdAvailable(intent);
		}
	}

	/** The data the ad screen ends with (with RESULT_OK): ENGAGEMENT_STATUS as the run set it. */
	public static Intent playResult() {
		StandIns.record("Fyber", "played: " + StandIns.adEngagementStatus);
		return new Intent().putExtra("ENGAGEMENT_STATUS", StandIns.adEngagementStatus);
	}
}
