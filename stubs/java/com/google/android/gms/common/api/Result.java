// Stand-in for Google Play services: the outcome of a call, with its status.
package com.google.android.gms.common.api;

public class Result {
	private final Status mStatus;

	public Result(Status status) {
		mStatus = status;
	}

	public Status getStatus() {
		return mStatus;
	}
}
