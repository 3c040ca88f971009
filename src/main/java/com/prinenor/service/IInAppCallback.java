/*
 * Receives the results of an IInAppShop: item details, purchases and cancelled buys.
 */
package com.prinenor.service;

public interface IInAppCallback {

	void onInAppItemInfoRetrieved(Object[] obj);
	void onInAppItemPurchased(int itemId, String purchaseData, String itemDetails);
	void onInAppItemCanceled(int itemId);
}
