// Stand-in for the Urban Airship SDK: checks for the Play Store and reports missing Play services.
package com.urbanairship.google;

import android.app.Activity;
import android.app.AppGlobals;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public final class PlayServicesUtils {
	public static boolean isGooglePlayStoreAvailable() {
		try {
			// Availability rests only on the Play Store package being installed.
			AppGlobals.getInitialApplication().getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch(PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void handleAnyPlayServicesError(Activity activity) {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if(status != ConnectionResult.SUCCESS)
			GooglePlayServicesUtil.getErrorDialog(status, activity, 0).show();
	}
}
