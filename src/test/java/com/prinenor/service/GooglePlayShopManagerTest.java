/*
 * Tests the activity's in-app purchases against PlayBillingService, connected through Start before
 * the activity is built. Spy records the id passed to onInAppItemCanceled. Paid adds two product
 * details and reports purchases as paid. start registers item 1 "coins" as consumable and item 2
 * "noads" as permanent, then clears the engine calls so each test sees only its own.
 */
package com.prinenor.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import com.prinenor.engine.BulkyEngineActivity;
import com.prinenor.template.MyProjectActivity;
import host.NativeEngine;
import host.PlayBillingService;
import host.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayShopManagerTest {
	public static class Spy extends MyProjectActivity {
		int canceled;
		@Override public void onInAppItemCanceled(int id) { canceled = id; }
	}
	static class Paid extends PlayBillingService {
		Paid(Context c) {
			super(c);
			products.put("coins", "{'productId':'coins','title':'Coins','description':'Gold','price':'0.99'}");
			products.put("noads", "{'productId':'noads','title':'No ads','description':'Clean','price':'2'}");
		}
		@Override protected boolean paid() { return true; }
	}
	Spy a;

	void start(PlayBillingService s) {
		Start.connectBillingService(RuntimeEnvironment.getApplication(), s);
		a = Robolectric.buildActivity(Spy.class).setup().get();
		// Idling lets any work posted while the activity was created finish before the items are
		// added.
		shadowOf(Looper.getMainLooper()).idle();
		a.addConsummableItem(1, "coins");
		a.addPermanentItem(2, "noads");
		NativeEngine.calls.clear();
	}

	@Test public void unpaidStoreListsNothingAndRefusesBuy() {
		start(new PlayBillingService(RuntimeEnvironment.getApplication()));
		a.fetchInAppsInfos();
		a.buyItem(2, 1);
		// An unpaid store reports an empty info list, and buying item 2 cancels with id 2 without
		// launching a purchase flow.
		assertEquals("[onInAppItemInfoRetrieved()]", NativeEngine.calls.toString());
		assertEquals(2, a.canceled);
		assertNull(shadowOf(a).getLastIntentSenderRequest());
	}

	@Test public void paidStoreSellsConsumesAndRestores() {
		start(new Paid(RuntimeEnvironment.getApplication()));
		a.fetchInAppsInfos();
		assertEquals("[onInAppItemInfoRetrieved(1, coins, Coins, Gold, 0.99, 2, noads, No ads, Clean, 2)]", NativeEngine.calls.toString());
		// Runs the purchase for ids 1 and 2 in turn.
		for (int id = 1; id < 3; id++) {
			NativeEngine.calls.clear();
			a.buyItem(id, 1);
			ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(BulkyEngineActivity.REQUEST_BUY_ITEM, r.requestCode);
			shadowOf(a).callOnActivityResult(r.requestCode, Activity.RESULT_OK, r.intent);
			// onItemBought carries the id, then the purchase data and the signature from the
			// result intent.
			assertEquals("[onItemBought(" + id + ", " + r.intent.getStringExtra("INAPP_PURCHASE_DATA") + ", "
				+ r.intent.getStringExtra("INAPP_DATA_SIGNATURE") + ")]", NativeEngine.calls.toString());
		}
		NativeEngine.calls.clear();
		a.restoreItems();
		// Restoring gives back only the permanent item 2; the consumed coins are not restored.
		assertEquals(1, NativeEngine.calls.size());
		assertTrue(NativeEngine.calls.get(0).startsWith("onItemBought(2, {"));
		assertEquals(0, a.canceled);
	}
}
