// Stand-in for Play Games' leaderboards: the best score per leaderboard id, and intents that
// open a board or all boards.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games
{
	public static final class Leaderboards
	{
		private static final Map<String, Long> sBest = new HashMap<>();

		/**
		 * This stub logs and keeps the best score in memory; Play Games sends it to its servers.
		 */
		public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score)
		{
			Log.i("Leaderboards", "submitScore " + leaderboardId + " " + score);
			sBest.merge(leaderboardId, score, Math::max);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId)
		{
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
					.putExtra("leaderboardId", leaderboardId).putExtra("score", sBest.get(leaderboardId));
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient apiClient)
		{
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}
	}
}
