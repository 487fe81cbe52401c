// Stands for Google Play Games' Leaderboards API (used through Games.Leaderboards with a connected
// GoogleApiClient).
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Leaderboards {
	void submitScore(GoogleApiClient client, String leaderboardId, long score);

	Intent getAllLeaderboardsIntent(GoogleApiClient client);

	Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId);
}
