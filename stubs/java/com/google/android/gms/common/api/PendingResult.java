// Stand-in for Google Play services: a computed result, given to the callback.
package com.google.android.gms.common.api;

public class PendingResult<R> {
	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(mResult);
	}
}
