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

	private final InterstitialAdListener mListener;
	private volatile boolean mReady;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		mListener = activity instanceof InterstitialAdListener ? (InterstitialAdListener)activity : null;
	}

	public void load() {
		mReady = true;
		if(mListener != null)
			mListener.onInterstitialLoaded(this);
	}

	public boolean isReady() {
		return mReady;
	}

	public void show() {
		if(!mReady)
			return;
		mReady = false;
		if(mListener != null) {
			mListener.onInterstitialShown(this);
			mListener.onInterstitialDismissed(this);
		}
	}
}
