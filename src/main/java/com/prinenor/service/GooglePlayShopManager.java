/*
 * Implements IInAppShop over the in-app billing service at API version 3. onCreate binds the
 * service, the connection callbacks set and clear m_service, and addItem registers the items the
 * other methods match by sku. Results go to an IInAppCallback; purchases pass through purchased,
 * which consumes consumable items first. Before binding completes m_service is null, so fetching
 * gives an empty array, restoring does nothing and buying reports a cancel.
 */
package com.prinenor.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.prinenor.engine.BulkyEngineActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class GooglePlayShopManager implements IInAppShop {

	/**
	 * Maps the game's int id to the store sku; consumable items are consumed before being
	 * reported.
	 */
	protected static class Item {
		int id;
		String sku;
		boolean consumable;
	}

	protected ArrayList<Item> m_items = new ArrayList<Item>();
	protected IInAppBillingService m_service;
	protected String m_packageName;

	protected ServiceConnection m_connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Set when binding finishes; each call that uses the service checks it for null first.
			m_service = IInAppBillingService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			m_service = null;
		}
	};

	@Override
	public String getStoreName() {
		return "GOOGLE_PLAY";
	}

	@Override
	public void onCreate(Activity activity) {
		m_packageName = activity.getPackageName();
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		activity.bindService(intent, m_connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
		// Cleared before unbinding; the catch covers a connection that was never bound.
		m_service = null;
		try {
			activity.unbindService(m_connection);
		} catch(IllegalArgumentException e) {
		}
	}

	@Override
	public void addItem(int itemId, String sku, boolean consumable) {
		Item item = new Item();
		item.id = itemId;
		item.sku = sku;
		item.consumable = consumable;
		m_items.add(item);
	}

	protected Item findItem(String sku) {
		// The first item with the sku wins, so a later duplicate is never found.
		for(Item item : m_items)
			if(item.sku.equals(sku))
				return item;
		return null;
	}

	@Override
	public void fetchInAppsInfos(IInAppCallback callback) {
		ArrayList<Object> infos = new ArrayList<Object>();
		ArrayList<String> skus = new ArrayList<String>();
		for(Item item : m_items)
			skus.add(item.sku);
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", skus);
		try {
			// Without the service the empty Bundle reads RESPONSE_CODE 0 but has no DETAILS_LIST,
			// so the callback still gets an empty array.
			Bundle result = m_service != null ? m_service.getSkuDetails(3, m_packageName, "inapp", query) : new Bundle();
			ArrayList<String> details = result.getStringArrayList("DETAILS_LIST");
			if(result.getInt("RESPONSE_CODE") == 0 && details != null) {
				for(String json : details) {
					JSONObject o = new JSONObject(json);
					Item item = findItem(o.getString("productId"));
					if(item != null) {
						// Five values per known item in one flat list: id, sku, title,
						// description, price. Two items give ten elements; unknown product ids are
						// skipped.
						infos.add(item.id);
						infos.add(item.sku);
						infos.add(o.optString("title"));
						infos.add(o.optString("description"));
						infos.add(o.optString("price"));
					}
				}
			}
		} catch(Exception e) {
			Log.w("BulkyEngine", "fetchInAppsInfos", e);
		}
		// Runs even after an exception, with whatever was collected before it.
		callback.onInAppItemInfoRetrieved(infos.toArray());
	}

	@Override
	public void restoreItems(IInAppCallback callback) {
		if(m_service == null)
			return;
		try {
			Bundle result = m_service.getPurchases(3, m_packageName, "inapp", null);
			ArrayList<String> data = result.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> sigs = result.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			if(result.getInt("RESPONSE_CODE") == 0 && data != null)
				for(int i = 0; i < data.size(); i++)
					purchased(data.get(i), sigs != null && i < sigs.size() ? sigs.get(i) : null, callback);
		} catch(Exception e) {
			Log.w("BulkyEngine", "restoreItems", e);
		}
	}

	@Override
	public void buyItem(Activity activity, int itemId, int quantity) {
		for(Item item : m_items) {
			if(item.id != itemId || m_service == null)
				continue;
			try {
				// The item id goes as the developer payload string.
				Bundle result = m_service.getBuyIntent(3, m_packageName, item.sku, "inapp", String.valueOf(itemId));
				PendingIntent pi = result.getParcelable("BUY_INTENT");
				if(result.getInt("RESPONSE_CODE") == 0 && pi != null) {
					activity.startIntentSenderForResult(pi.getIntentSender(), BulkyEngineActivity.REQUEST_BUY_ITEM, new Intent(), 0, 0, 0);
					return;
				}
			} catch(Exception e) {
				Log.w("BulkyEngine", "buyItem", e);
			}
			// Only the first item with the id is tried; a failure, or no match at all, falls
			// through to the cancel below.
			break;
		}
		if(activity instanceof IInAppCallback)
			((IInAppCallback)activity).onInAppItemCanceled(itemId);
	}

	public void processPurchaseResult(Intent data, IInAppCallback callback) {
		// A missing RESPONSE_CODE extra counts as success, since the default is 0.
		if(data != null && data.getIntExtra("RESPONSE_CODE", 0) == 0 && data.hasExtra("INAPP_PURCHASE_DATA"))
			purchased(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"), callback);
	}

	protected void purchased(String purchaseData, String signature, IInAppCallback callback) {
		try {
			JSONObject o = new JSONObject(purchaseData);
			Item item = findItem(o.getString("productId"));
			if(item == null)
				return;
			// A consumable is reported only once its consume call returns 0; otherwise nothing is
			// reported.
			if(item.consumable && (m_service == null || m_service.consumePurchase(3, m_packageName, o.getString("purchaseToken")) != 0))
				return;
			callback.onInAppItemPurchased(item.id, purchaseData, signature);
		} catch(Exception e) {
			Log.w("BulkyEngine", "purchase", e);
		}
	}
}
