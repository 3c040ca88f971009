// Stand-in for the MoPub SDK: ready once loaded, until shown.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {
	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
		void onInterstitialShown(MoPubInterstitial interstitial);
		void onInterstitialClicked(MoPubInterstitial interstitial);
		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private volatile boolean mReady;

	public MoPubInterstitial(Activity activity, String adUnitId) {
	}

	/**
	 * Loading never notifies a listener here, unlike the SDK's interstitial.
	 */
	public void load() {
		mReady = true;
	}

	public boolean isReady() {
		return mReady;
	}

	public void show() {
		mReady = false;
	}
}
