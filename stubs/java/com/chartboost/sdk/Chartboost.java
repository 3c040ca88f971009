// Stand-in for the Chartboost SDK: ads per location are there once cached, until shown.
package com.chartboost.sdk;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
	private static final Set<String> sInterstitials = new HashSet<String>();
	private static final Set<String> sVideos = new HashSet<String>();

	public static synchronized void cacheInterstitial(String location) {
		sInterstitials.add(location);
	}

	public static synchronized boolean hasInterstitial(String location) {
		return sInterstitials.contains(location);
	}

	/**
	 * Showing displays nothing here; it only drops the cached ad.
	 */
	public static synchronized void showInterstitial(String location) {
		sInterstitials.remove(location);
	}

	public static synchronized void cacheRewardedVideo(String location) {
		sVideos.add(location);
	}

	public static synchronized boolean hasRewardedVideo(String location) {
		return sVideos.contains(location);
	}

	public static synchronized void showRewardedVideo(String location) {
		sVideos.remove(location);
	}
}
