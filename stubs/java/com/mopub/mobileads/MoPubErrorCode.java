// Stand-in for the MoPub SDK: reasons an ad could fail.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL, UNSPECIFIED
}
