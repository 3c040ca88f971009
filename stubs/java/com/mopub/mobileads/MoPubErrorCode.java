package com.mopub.mobileads;

// Stand-in for the MoPub SDK: reasons an ad could fail.
public enum MoPubErrorCode {
	NO_FILL, UNSPECIFIED
}
