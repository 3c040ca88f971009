// Stand-in for the MoPub SDK: rewarded videos are ready once loaded, until shown.
package com.mopub.common;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class MoPub {
	private static final Set<String> sLoaded = new HashSet<String>();

	public static void initializeRewardedVideo(Activity a) {}
	public static void onCreate(Activity a) {}
	public static void onStart(Activity a) {}
	public static void onResume(Activity a) {}
	public static void onPause(Activity a) {}
	public static void onStop(Activity a) {}
	public static void onRestart(Activity a) {}
	public static void onDestroy(Activity a) {}
	public static void onBackPressed(Activity a) {}

	/**
	 * The video is ready at once here, while the SDK loads it over the network and reports through
	 * its listener.
	 */
	public static synchronized void loadRewardedVideo(String id) {
		sLoaded.add(id);
	}

	public static synchronized boolean hasRewardedVideo(String id) {
		return sLoaded.contains(id);
	}

	public static synchronized void showRewardedVideo(String id) {
		sLoaded.remove(id);
	}
}
