/*
 * A store-neutral in-app purchase API: activity lifecycle hooks, item registration by id and sku,
 * and queries and buys that report to an IInAppCallback.
 */
package com.prinenor.service;

import android.app.Activity;

public interface IInAppShop {

	void onCreate(Activity activity);
	void onStart(Activity activity);
	void onResume(Activity activity);
	void onDestroy(Activity activity);
	void addItem(int itemId, String sku, boolean consumable);
	void fetchInAppsInfos(IInAppCallback callback);
	void restoreItems(IInAppCallback callback);
	void buyItem(Activity activity, int itemId, int quantity);
	String getStoreName();
}
