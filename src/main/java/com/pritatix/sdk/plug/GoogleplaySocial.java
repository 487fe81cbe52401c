package com.pritatix.sdk.plug;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.pritatix.sdk.plug.base.SocialPlug;

/**
 * Google Play游戏社交插件：排行榜、成就
 */
public class GoogleplaySocial extends SocialPlug {
	/**
	 * Request codes for the two system screens; their results come back to the calling activity.
	 */
	private static final int REQUEST_ACHIEVEMENTS = 5001;
	private static final int REQUEST_LEADERBOARDS = 5002;
	private GoogleApiClient mGoogleApiClient;

	@Override
	public void init(Activity activity) {
		mGoogleApiClient = new GoogleApiClient.Builder(activity)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
		// connect returns before the connection is established.
		mGoogleApiClient.connect();
	}

	@Override
	public void submitScore(String leaderboardId, long score) {
		Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId, score);
	}

	@Override
	public void showLeaderboards(Activity activity) {
		activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), REQUEST_LEADERBOARDS);
	}

	/**
	 * steps大于0时按步数递增，否则直接解锁
	 */
	@Override
	public void unlockAchievement(String achievementId, int steps) {
		// Negative steps also unlock; they never decrement.
		if (steps > 0) {
			Games.Achievements.increment(mGoogleApiClient, achievementId, steps);
		} else {
			Games.Achievements.unlock(mGoogleApiClient, achievementId);
		}
	}

	@Override
	public void showAchievements(Activity activity) {
		activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_ACHIEVEMENTS);
	}
}
