/*
 * Asks the user to rate the app in a dialog whose texts, store id and listener are set beforehand.
 * Calls are counted in private preferences, so an unforced dialog appears only on every
 * mFrequency-th call and never after NeverAsk. The dialog is built on the main looper; the
 * positive button opens the store page, then each button or a cancel is reported to the listener.
 */
package com.prinenor.service;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class BulkyRating {

	public interface UserChoiceInterface {
		void _handlePositiveChoice();
		void _handleNeutralChoice();
		void _handleNegativeChoice();
		void _handleCancel();
	}

	private Context mContext;
	private SharedPreferences mPrefs;
	private UserChoiceInterface mListener;
	private String mTitle, mMessage, mPositive, mNeutral, mNegative, mAppName;
	/**
	 * With the default of 1 every unforced call shows the dialog; zero or less suppresses all
	 * unforced ones.
	 */
	private int mFrequency = 1;

	public BulkyRating(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences("BulkyRating", Context.MODE_PRIVATE);
	}

	public void setListener(UserChoiceInterface listener) {
		mListener = listener;
	}

	public void setDialogTitle(String title) {
		mTitle = title;
	}

	public void setDialogMessage(String message) {
		mMessage = message;
	}

	public void setPositiveBtn(String label) {
		mPositive = label;
	}

	public void setNeutralBtn(String label) {
		mNeutral = label;
	}

	public void setNegativeBtn(String label) {
		mNegative = label;
	}

	public void setFrequency(int frequency) {
		mFrequency = frequency;
	}

	public void setAppName(String appName) {
		mAppName = appName;
	}

	/**
	 * Persists the opt-out; a forced showDialog still shows.
	 */
	public void NeverAsk() {
		mPrefs.edit().putBoolean("never", true).apply();
	}

	public void showDialog(boolean force) {
		if (!force) {
			if (mPrefs.getBoolean("never", false))
				return;
			// The count is raised and saved before the frequency test, so every unforced call
			// counts. Example: with frequency 3 the dialog shows on calls 3, 6 and 9.
			int count = mPrefs.getInt("count", 0) + 1;
			mPrefs.edit().putInt("count", count).apply();
			if (mFrequency <= 0 || count % mFrequency != 0)
				return;
		}
		final DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// If no app can open the store link the error is ignored, and the listener
					// still hears the positive choice.
					try {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mAppName)));
					} catch (ActivityNotFoundException e) {
					}
				}
				if (mListener == null)
					return;
				// Any button other than positive or neutral is reported as negative.
				if (which == DialogInterface.BUTTON_POSITIVE)
					mListener._handlePositiveChoice();
				else if (which == DialogInterface.BUTTON_NEUTRAL)
					mListener._handleNeutralChoice();
				else
					mListener._handleNegativeChoice();
			}
		};
		// May be called from the GL thread
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mContext).setTitle(mTitle).setMessage(mMessage)
				.setPositiveButton(mPositive, click).setNeutralButton(mNeutral, click).setNegativeButton(mNegative, click)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dlg) {
						if (mListener != null)
							mListener._handleCancel();
					}
				}).show();
			}
		});
	}
}
