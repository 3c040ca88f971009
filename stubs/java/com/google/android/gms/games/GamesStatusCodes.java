// Stand-in for Play Games: status codes of games calls.
package com.google.android.gms.games;

public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
	public static final int STATUS_SIGN_IN_REQUIRED = 2;
}
