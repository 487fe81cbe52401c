// Stands for Google Play Games' Games entry point (the GoogleApiClient form of the API). Each call
// needs a connected client, as the real one does, and is recorded: unlocked achievements, steps added
// and the best score per leaderboard are kept for the run to read; the achievements and leaderboard
// screens are intents (actions ACTION_VIEW_ACHIEVEMENTS, ACTION_VIEW_LEADERBOARDS) the caller starts.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import standin.StandIns;

public final class Games {
	public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
	public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
	public static final Api<Void> API = new Api<Void>("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	/** Achievement ids unlocked in this run. */
	public static final Set<String> unlocked = new LinkedHashSet<String>();
	/** Steps added per incremental achievement id. */
	public static final Map<String, Integer> steps = new HashMap<String, Integer>();
	/** Best score submitted per leaderboard id. */
	public static final Map<String, Long> scores = new HashMap<String, Long>();

	public static final Achievements Achievements = new Achievements() {
		@Override
		public void unlock(GoogleApiClient client, String id) {
			client.checkConnected();
			synchronized (unlocked) {
				unlocked.add(id);
			}
			StandIns.record("Games", "unlock: " + id);
		}

		@Override
		public void increment(GoogleApiClient client, String id, int numSteps) {
			client.checkConnected();
			int total;
			synchronized (steps) {
				Integer before = steps.get(id);
				// Sums with no cap and never unlocks, unlike Play Games, which stops at the
				// achievement's total steps and then unlocks it.
				total = (before == null ? 0 : before) + numSteps;
				steps.put(id, total);
			}
			StandIns.record("Games", "increment: " + id + " +" + numSteps + " = " + total);
		}

		@Override
		public Intent getAchievementsIntent(GoogleApiClient client) {
			client.checkConnected();
			StandIns.record("Games", "getAchievementsIntent");
			return new Intent(ACTION_VIEW_ACHIEVEMENTS).setPackage(client.getContext().getPackageName());
		}
	};

	public static final Leaderboards Leaderboards = new Leaderboards() {
		@Override
		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			client.checkConnected();
			synchronized (scores) {
				Long best = scores.get(leaderboardId);
				// Always keeps the highest score, though a real leaderboard can be set so that
				// lower scores rank better.
				if (best == null || score > best) {
					scores.put(leaderboardId, score);
				}
			}
			StandIns.record("Games", "submitScore: " + leaderboardId + " " + score);
		}

		@Override
		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			client.checkConnected();
			StandIns.record("Games", "getAllLeaderboardsIntent");
			return new Intent(ACTION_VIEW_LEADERBOARDS).setPackage(client.getContext().getPackageName());
		}

		@Override
		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			client.checkConnected();
			StandIns.record("Games", "getLeaderboardIntent: " + leaderboardId);
			return new Intent(ACTION_VIEW_LEADERBOARDS).setPackage(client.getContext().getPackageName())
					.putExtra("leaderboardId", leaderboardId);
		}
	};

	private Games() {
	}
}
