// Stand-in for the BaseGameUtils helper: signs in with the device's first Google account.
package com.google.example.games.basegameutils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {
	private GoogleApiClient mClient;

	public GoogleApiClient getApiClient() {
		if(mClient == null)
			mClient = new GoogleApiClient();
		return mClient;
	}

	public boolean isSignedIn() {
		return getApiClient().isConnected();
	}

	/**
	 * Takes the first account at once, with none of the helper's account picker or consent screen.
	 */
	public void beginUserInitiatedSignIn() {
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		if(accounts.length == 0) {
			onSignInFailed();
			return;
		}
		getApiClient().connect(accounts[0].name);
		onSignInSucceeded();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
