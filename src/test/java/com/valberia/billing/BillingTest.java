/*
 * Runs GameApp's billing flow in Robolectric. A PlayStore object is bound as the Play Store
 * billing service, EzAppUtils triggers init, buy and ship, and ShadowEzAppUtils records each call
 * that reaches the native game. The tests cover owned purchases, purchase results, store errors
 * shown as toasts, missing-store dialogs and callbacks after the activity is destroyed. Billing
 * answers on a worker thread and reaches the game on the render thread, so each check polls
 * through idle() rather than asserting at once.
 */
package com.valberia.billing;

import static com.valberia.helper.ShadowEzAppUtils.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import app.monetization.IapAdManager;
import com.android.vending.billing.PlayStore;
import com.valberia.helper.EzAppUtils;
import com.valberia.helper.ShadowEzAppUtils;
import com.valberia.oceanmania.GameApp;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private ActivityController<GameApp> controller;
	private GameApp app;
	private PlayStore store;

	/**
	 * The recorded calls list is static and shared across tests, so it is cleared before the
	 * activity starts.
	 */
	@Before
	public void setUp() throws Exception {
		calls.clear();
		controller = Robolectric.buildActivity(GameApp.class).setup();
		app = controller.get();
		store = new PlayStore(app);
	}

	private ShadowApplication android() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** The Play Store installed, its billing service bound to the store stand-in when bound. */
	private void start(boolean bound) throws Exception {
		PackageInfo market = new PackageInfo();
		market.packageName = "com.android.vending";
		shadowOf(app.getPackageManager()).installPackage(market);
		// Only when bound does the billing bind intent reach the PlayStore object; unbound, the
		// last test expects the second dialog.
		if (bound) {
			android().setComponentNameAndServiceForBindServiceForIntent(
					new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(market.packageName),
					new ComponentName(market.packageName, "Billing"), store);
		}
		EzAppUtils.initBillingService();
		// The condition is never true, so all twenty tries run, giving the service connection time
		// to complete.
		idle(() -> false, 20);
	}

	/** Idles the UI thread while billing's worker and the render thread run. */
	private static boolean idle(Callable<Boolean> done, int tries) throws Exception {
		// Each try drains the main looper before checking, so work other threads posted to the UI
		// thread gets run; 200 tries with 10 ms sleeps wait about two seconds.
		for (int i = 0; i < tries; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	private static boolean reached(String call) throws Exception {
		return idle(() -> calls.contains(call), 200);
	}

	private static boolean toast(String text) throws Exception {
		return idle(() -> text.equals(ShadowToast.getTextOfLatestToast()), 200);
	}

	/**
	 * Splits "json signature" on spaces, so the store's JSON must contain no space for p[0] and
	 * p[1] to be the two parts.
	 */
	private static void ship(String purchase) {
		String[] p = purchase.split(" ");
		EzAppUtils.onIAPShip(p[0], p[1]);
	}

	@Test
	public void ownedPurchasesReachTheGameOneAtATimeAndShipConsumes() throws Exception {
		String gems = store.own("gems"), coins = store.own("coins");
		start(true);
		assertTrue(reached("onIAPPaied " + gems));
		// Twenty more tries with still only one call show the second owned purchase is held back
		// until the first is shipped.
		idle(() -> false, 20);
		assertEquals(1, calls.size());
		assertTrue(ShadowEzAppUtils.threads.get(0).startsWith("GLThread"));
		ship(gems);
		assertTrue(reached("onIAPPaied " + coins));
		// Shipping gems records onIAPShipped, and only after that does coins reach the game.
		assertEquals("onIAPShipped " + gems, calls.get(1));
		ship(coins);
		assertTrue(reached("onIAPShipped " + coins));
		ship(coins); // consumed already: the store refuses
		assertTrue(toast("Error consuming coins (response 8)"));
		// Paid and shipped for each of the two items; the refused consume adds no call.
		assertEquals(4, calls.size());
	}

	@Test
	public void buyStartsThePurchaseScreenAndItsResultComesBack() throws Exception {
		start(true);
		EzAppUtils.onIAPBuy("order-7", "gems");
		assertEquals(10001, shadowOf(app).getLastIntentSenderRequest().requestCode);
		// A second buy while the first purchase screen is open is refused with a retry message.
		EzAppUtils.onIAPBuy("order-8", "coins");
		assertTrue(toast("Please retry in a few seconds."));
		// A result for a request code other than 10001 must be declined by billing.
		assertFalse(IapAdManager.instance.onActivityResult(64206, Activity.RESULT_OK, null));
		Intent paid = store.pay();
		shadowOf(app).callOnActivityResult(10001, Activity.RESULT_OK, paid);
		assertTrue(reached("onIAPPaied " + paid.getStringExtra("INAPP_PURCHASE_DATA") + " "
				+ paid.getStringExtra("INAPP_DATA_SIGNATURE")));

		EzAppUtils.onIAPBuy("order-9", "gems");
		shadowOf(app).callOnActivityResult(10001, Activity.RESULT_CANCELED, null);
		assertTrue(toast("Purchase cancelled (response 1)"));
		EzAppUtils.onIAPBuy("order-9", "gems");
		shadowOf(app).callOnActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
		assertTrue(toast("Purchase failed (response 6)"));
		// After the simulated disconnect, the next buy reports the service as unavailable.
		android().getBoundServiceConnections().get(0).onServiceDisconnected(null);
		EzAppUtils.onIAPBuy("order-9", "gems");
		assertTrue(toast("Google IAP service is not available!"));
		// Only the one paid purchase reaches the game; cancels and failures add no call.
		assertEquals(1, calls.size());
	}

	@Test
	public void aShipAfterAFailedOwnedItemsQueryStillReachesTheGame() throws Exception {
		// The owned-items query answers with response code 6, yet a purchase made afterwards must
		// still be delivered and shipped.
		store = new PlayStore(app) {
			public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
				Bundle answer = new Bundle();
				answer.putInt("RESPONSE_CODE", 6);
				return answer;
			}
		};
		start(true);
		EzAppUtils.onIAPBuy("order-1", "gems");
		Intent paid = store.pay();
		shadowOf(app).callOnActivityResult(10001, Activity.RESULT_OK, paid);
		String purchase = paid.getStringExtra("INAPP_PURCHASE_DATA") + " " + paid.getStringExtra("INAPP_DATA_SIGNATURE");
		assertTrue(reached("onIAPPaied " + purchase));
		ship(purchase);
		assertTrue(reached("onIAPShipped " + purchase));
	}

	@Test
	public void withoutPlayStoreOrBoundStoreABuyShowsTheDialogs() throws Exception {
		EzAppUtils.initBillingService();
		EzAppUtils.onIAPBuy("order-1", "gems");
		// With no Play Store installed a buy shows dialog 1 and binds nothing; installed but with
		// no service bound, it shows dialog 2.
		assertEquals(Integer.valueOf(1), shadowOf(app).getLastShownDialogId());
		assertTrue(android().getBoundServiceConnections().isEmpty());
		start(false);
		EzAppUtils.onIAPBuy("order-1", "gems");
		assertEquals(Integer.valueOf(2), shadowOf(app).getLastShownDialogId());
	}

	@Test
	public void lateCallbacksAfterReleaseAreIgnored() throws Exception {
		String gems = store.own("gems");
		start(true);
		assertTrue(reached("onIAPPaied " + gems));
		ship(gems);
		assertTrue(reached("onIAPShipped " + gems));
		ship(gems); // refused by the store, but its answer comes after the release
		// Destroying the activity releases billing before the refused consume answers, so no toast
		// appears and calls stays at paid plus shipped.
		controller.pause().stop().destroy();
		idle(() -> false, 50);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(2, calls.size());
		// After release, even billing's own request code 10001 is declined.
		assertFalse(IapAdManager.instance.onActivityResult(10001, Activity.RESULT_OK, new Intent()));
	}
}
