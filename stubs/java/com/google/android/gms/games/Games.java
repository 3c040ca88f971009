// Stand-in for Play Games: the player and achievements of the account the client is connected with.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult;
import com.google.android.gms.games.achievement.Achievements.UpdateAchievementResult;

import java.util.Map;

public final class Games {
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	public static String getCurrentAccountName(GoogleApiClient client) {
		return client.getAccountName();
	}

	private static Status status(GoogleApiClient client) {
		return new Status(client.isConnected() ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_SIGN_IN_REQUIRED);
	}

	public static final class Player {
		private final String mName;

		Player(String name) {
			mName = name;
		}

		public String getDisplayName() {
			return mName;
		}
	}

	public static final class Players {
		public static Player getCurrentPlayer(GoogleApiClient client) {
			return client.isConnected() ? new Player(client.getAccountName()) : null;
		}
	}

	public static final class Achievements {
		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}

		public static synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
			return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(status(client), new AchievementBuffer(client.getAchievements().values())));
		}

		/**
		 * Unknown ids are created on first use, whereas Play Games rejects achievement ids not
		 * defined for the game.
		 */
		private static Achievement get(GoogleApiClient client, String id) {
			Map<String, Achievement> all = client.getAchievements();
			if(!all.containsKey(id))
				all.put(id, new Achievement(id));
			return all.get(id);
		}

		public static void unlock(GoogleApiClient client, String id) {
			unlockImmediate(client, id);
		}

		public static synchronized PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
			if(client.isConnected())
				get(client, id).unlock();
			return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(status(client)));
		}

		/**
		 * Steps are only added, so the achievement never unlocks on reaching its total, as
		 * incremental achievements do in Play Games.
		 */
		public static synchronized PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
			if(client.isConnected())
				get(client, id).increment(numSteps);
			return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(status(client)));
		}
	}
}
