// Stand-in for Google Play services: a signed-in account and its achievements, in memory.
package com.google.android.gms.common.api;

import com.google.android.gms.games.achievement.Achievement;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleApiClient {
	private String mAccount;
	private final Map<String, Achievement> mAchievements = new LinkedHashMap<String, Achievement>();

	public void connect(String accountName) {
		mAccount = accountName;
	}

	public boolean isConnected() {
		return mAccount != null;
	}

	public String getAccountName() {
		return mAccount;
	}

	public Map<String, Achievement> getAchievements() {
		return mAchievements;
	}
}
