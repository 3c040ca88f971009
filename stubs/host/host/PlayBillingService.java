// Stand-in for Google Play's billing service, unpaid: it knows no product, owns nothing, refuses every buy.
// Only a test subclass overrides paid() and fills products.
package host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingService extends IInAppBillingService.Stub {

	protected final Map<String,String> products = new LinkedHashMap<String,String>();
	protected final Map<String,String> owned = new LinkedHashMap<String,String>();
	protected final Context context;

	public PlayBillingService(Context context) {
		this.context = context;
	}

	protected boolean paid() {
		return false;
	}

	protected static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	/**
	 * The signature is Base64 of the data behind a fixed prefix, not the RSA signature Google Play
	 * gives, so it will not verify against the app's public key.
	 */
	protected static String sign(String data) {
		return Base64.getEncoder().encodeToString(("signed:" + data).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
		if(skus != null)
			for(String sku : skus)
				if(products.containsKey(sku))
					details.add(products.get(sku));
		Bundle b = response(0);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if(!paid() || !products.containsKey(sku))
			return response(3);
		if(owned.containsKey(sku))
			return response(7);
		String data;
		try {
			data = new JSONObject().put("productId", sku).put("purchaseToken", UUID.randomUUID().toString())
				.put("developerPayload", developerPayload).put("purchaseState", 0).put("packageName", packageName).toString();
		} catch(JSONException e) {
			return response(6);
		}
		// The product counts as owned as soon as the buy intent is built, before any purchase flow
		// runs, whereas Google Play records it only once the purchase completes.
		owned.put(sku, data);
		Intent intent = new Intent("com.android.vending.billing.PURCHASE");
		intent.putExtra("RESPONSE_CODE", 0);
		intent.putExtra("INAPP_PURCHASE_DATA", data);
		intent.putExtra("INAPP_DATA_SIGNATURE", sign(data));
		Bundle b = response(0);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> sigs = new ArrayList<String>();
		for(Map.Entry<String,String> e : owned.entrySet()) {
			skus.add(e.getKey());
			data.add(e.getValue());
			sigs.add(sign(e.getValue()));
		}
		Bundle b = response(0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
		return b;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		try {
			for(Map.Entry<String,String> e : owned.entrySet())
				if(new JSONObject(e.getValue()).getString("purchaseToken").equals(purchaseToken)) {
					owned.remove(e.getKey());
					return 0;
				}
		} catch(JSONException e) {
		}
		return 8;
	}
}
