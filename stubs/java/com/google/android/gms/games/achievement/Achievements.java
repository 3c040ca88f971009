// Stand-in for Play Games: results of achievement calls.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class Achievements {
	/**
	 * Unlike the Play Games result, this gives no getAchievementId().
	 */
	public static final class UpdateAchievementResult extends Result {
		public UpdateAchievementResult(Status status) {
			super(status);
		}
	}

	public static final class LoadAchievementsResult extends Result {
		private final AchievementBuffer mBuffer;

		public LoadAchievementsResult(Status status, AchievementBuffer buffer) {
			super(status);
			mBuffer = buffer;
		}

		public AchievementBuffer getAchievements() {
			return mBuffer;
		}
	}
}
