// Stand-in for Google Play services: there is no token service here, so no token is ever given.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
	public static String getToken(Context context, String accountName, String scope) throws IOException {
		throw new IOException("no token service for " + accountName);
	}
}
