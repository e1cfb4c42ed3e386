// Stand-in for the Play Games service: it keeps, in memory, the best score submitted to each
// leaderboard and the achievements unlocked, and its intents carry them. See README.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

	public static final class Leaderboards {
		private static final Map<String, Long> best = new HashMap<String, Long>();

		public static void submitScore(Object apiClient, String leaderboardId, long score) {
			Long old = best.get(leaderboardId);
			if (old == null || score > old) {
				best.put(leaderboardId, score);
			}
		}

		public static Intent getLeaderboardIntent(Object apiClient, String leaderboardId) {
			Intent intent = new Intent("com.google.android.gms.games.SHOW_LEADERBOARD");
			intent.putExtra("leaderboardId", leaderboardId);
			if (best.containsKey(leaderboardId)) {
				intent.putExtra("score", best.get(leaderboardId).longValue());
			}
			return intent;
		}
	}

	public static final class Achievements {
		private static final Set<String> unlocked = new LinkedHashSet<String>();

		public static void unlock(Object apiClient, String achievementId) {
			unlocked.add(achievementId);
		}

		public static Intent getAchievementsIntent(Object apiClient) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
					.putExtra("unlocked", unlocked.toArray(new String[0]));
		}
	}
}
