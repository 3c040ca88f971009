// Stand-in for Play Games: an achievement kept in memory with its steps and state.
package com.google.android.gms.games.achievement;

public final class Achievement {
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int STATE_HIDDEN = 2;

	private final String mId;
	private int mState = STATE_REVEALED;
	private int mSteps;

	public Achievement(String id) {
		mId = id;
	}

	public String getAchievementId() {
		return mId;
	}

	public String getName() {
		return mId;
	}

	public String getDescription() {
		return "";
	}

	public int getState() {
		return mState;
	}

	public void unlock() {
		mState = STATE_UNLOCKED;
	}

	public void increment(int steps) {
		mSteps += steps;
	}
}
