/*
 * Binds Play's billing service, then runs inventory queries and consumes on a background thread
 * and the purchase flow through an activity result. Each outcome reaches a listener as a
 * BillingResult posted to the main looper. One asyncOperation slot guards all three operations:
 * flagStartAsync fills it and throws while it is filled. It is emptied when background work posts
 * its result, when a buy intent fails, or when handleActivityResult claims a result. Every call
 * reads service, so a call made before startSetup connects, or after dispose, ends with an ERROR
 * result.
 */
package com.valberia.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (version 3), bound in the Play Store app. Every
 * listener is called on the UI thread. Only one async operation (inventory query, purchase flow,
 * consume) runs at a time: starting another throws IllegalStateException until flagEndAsync.
 */
public class BillingHelper {
	public interface SetupListener {
		void onSetupFinished(BillingResult result);
	}

	public interface QueryInventoryListener {
		void onQueryInventoryFinished(BillingResult result, Inventory inventory);
	}

	public interface PurchaseListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	public interface ConsumeListener {
		void onConsumeFinished(Purchase purchase, BillingResult result);
	}

	/**
	 * API is the billing API version passed to every service call. The codes are the store's
	 * responses this class tells apart; every other code is passed through unchanged.
	 */
	static final int API = 3, OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ERROR = 6;
	static final String INAPP = "inapp", RESPONSE_CODE = "RESPONSE_CODE";

	private final Context context;
	private final String packageName;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debug;
	private ServiceConnection connection;
	private IInAppBillingService service;
	/**
	 * Holds the running operation's name, or null when none runs. The name appears only in the
	 * IllegalStateException message.
	 */
	private String asyncOperation;
	/**
	 * Remembered from launchPurchaseFlow for handleActivityResult. The listener is non-null only
	 * while a purchase screen's answer is awaited.
	 */
	private int requestCode;
	private PurchaseListener purchaseListener;

	public BillingHelper(Activity activity) {
		// Uses the application context, so the service binding belongs to the app rather than to
		// the passed activity.
		context = activity.getApplicationContext();
		packageName = context.getPackageName();
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	/**
	 * Returns its argument, so results can be logged inline where they are built.
	 */
	private BillingResult log(BillingResult result) {
		if (debug) {
			Log.d("BillingHelper", result.getMessage());
		}
		return result;
	}

	/** Binds the billing service; the listener hears whether in-app billing is supported. */
	public void startSetup(final SetupListener listener) {
		connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				// Starts as BILLING_UNAVAILABLE, so a null binder reports unsupported. A remote
				// exception is reported as ERROR instead.
				int response = BILLING_UNAVAILABLE;
				try {
					if (service != null) {
						response = service.isBillingSupported(API, packageName, INAPP);
					}
				} catch (Exception e) {
					response = ERROR;
				}
				listener.onSetupFinished(log(new BillingResult(response, response == OK
						? "Setup successful" : "In-app billing is not available")));
			}

			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};
		// The explicit package means only the Play Store app can answer this bind action.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		// If binding fails, the listener is called at once on the caller's thread. The connection
		// is cleared so dispose does not unbind.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			connection = null;
			listener.onSetupFinished(log(new BillingResult(BILLING_UNAVAILABLE,
					"Billing service not found")));
		}
	}

	public boolean isServiceAvailable() {
		return service != null;
	}

	/**
	 * For example, calling consumeAsync while "refresh inventory" runs throws "Can't start
	 * consume: refresh inventory is in progress".
	 */
	private void flagStartAsync(String operation) {
		if (asyncOperation != null) {
			throw new IllegalStateException("Can't start " + operation + ": "
					+ asyncOperation + " is in progress");
		}
		asyncOperation = operation;
	}

	public void flagEndAsync() {
		asyncOperation = null;
	}

	/** Work done off the UI thread; its end is posted back to the UI thread. */
	private abstract class Async implements Runnable {
		BillingResult result;

		abstract void work() throws Exception;

		abstract void done();

		/**
		 * work runs on the "billing" thread, and any exception replaces result with ERROR. The
		 * flag is cleared on the UI thread before done(), so a listener may start its next
		 * operation from its callback.
		 */
		public void run() {
			try {
				work();
			} catch (Exception e) {
				result = new BillingResult(ERROR, "Billing service error " + e);
			}
			handler.post(new Runnable() {
				public void run() {
					flagEndAsync();
					log(result);
					done();
				}
			});
		}
	}

	/**
	 * The flag is taken before the thread exists, so a rejected call throws on the caller's thread
	 * and starts no thread.
	 */
	private void startAsync(String operation, Async async) {
		flagStartAsync(operation);
		new Thread(async, "billing").start();
	}

	public void queryInventoryAsync(final QueryInventoryListener listener) {
		final IInAppBillingService store = service;
		final List<Purchase> purchases = new ArrayList<Purchase>();
		startAsync("refresh inventory", new Async() {
			void work() throws Exception {
				Bundle owned = store.getPurchases(API, packageName, INAPP, null);
				int response = owned.getInt(RESPONSE_CODE);
				if (response == OK) {
					List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					// Entry i of the two lists forms purchase i. A JSONException stops the loop,
					// and the result becomes ERROR with the purchases gathered so far.
					for (int i = 0; i < data.size(); i++) {
						purchases.add(new Purchase(INAPP, data.get(i), signatures.get(i)));
					}
				}
				// The same message is used for non-OK codes; BillingResult then appends the code.
				result = new BillingResult(response, "Inventory refreshed");
			}

			void done() {
				listener.onQueryInventoryFinished(result, new Inventory(purchases));
			}
		});
	}

	/** Starts the store's purchase screen for result; handleActivityResult gets its answer. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseListener listener, String extraData) {
		// The flag stays set after a successful launch until handleActivityResult receives the
		// answer.
		flagStartAsync("purchase flow");
		try {
			Bundle buy = service.getBuyIntent(API, packageName, sku, INAPP, extraData);
			int response = buy.getInt(RESPONSE_CODE);
			if (response != OK) {
				flagEndAsync();
				listener.onPurchaseFinished(log(new BillingResult(response,
						"Unable to buy " + sku)), null);
				return;
			}
			// Stored only once the buy intent is OK. The failure paths call the listener directly
			// instead.
			this.requestCode = requestCode;
			purchaseListener = listener;
			PendingIntent screen = buy.getParcelable("BUY_INTENT");
			activity.startIntentSenderForResult(screen.getIntentSender(), requestCode,
					new Intent(), 0, 0, 0);
		} catch (Exception e) {
			flagEndAsync();
			// Cleared so that a later result with this request code is not claimed.
			purchaseListener = null;
			listener.onPurchaseFinished(log(new BillingResult(ERROR,
					"Unable to start the purchase of " + sku)), null);
		}
	}

	/** False when the result is not the purchase flow's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		PurchaseListener listener = purchaseListener;
		// Other request codes, or no awaited purchase, leave every field untouched so the caller
		// can route the result elsewhere.
		if (listener == null || requestCode != this.requestCode) {
			return false;
		}
		purchaseListener = null;
		flagEndAsync();
		// A non-RESULT_OK code means cancelled. RESULT_OK with no data is ERROR; otherwise the
		// extra is used, defaulting to OK. For example, RESULT_OK with RESPONSE_CODE 7 gives
		// "Purchase failed (response 7)" and a null purchase.
		int response = resultCode != Activity.RESULT_OK ? USER_CANCELED
				: data == null ? ERROR : data.getIntExtra(RESPONSE_CODE, OK);
		String json = response == OK ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
		Purchase purchase = null;
		try {
			if (json != null) {
				purchase = new Purchase(INAPP, json, data.getStringExtra("INAPP_DATA_SIGNATURE"));
			}
		} catch (JSONException e) {
		}
		// An OK response without parseable purchase data becomes ERROR, so success is never
		// reported with a null purchase.
		if (purchase == null && response == OK) {
			response = ERROR;
		}
		listener.onPurchaseFinished(log(new BillingResult(response, response == OK
				? "Purchase successful" : response == USER_CANCELED ? "Purchase cancelled"
				: "Purchase failed")), purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
		final IInAppBillingService store = service;
		startAsync("consume", new Async() {
			void work() throws Exception {
				// token is the JSON "purchaseToken", or empty if the JSON lacks it.
				int response = store.consumePurchase(API, packageName, purchase.token);
				result = new BillingResult(response, response == OK ? "Consumed " + purchase.sku
						: "Error consuming " + purchase.sku);
			}

			void done() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/** Unbinds the service; the helper is not used afterwards. */
	public void dispose() {
		// Unbinds only when the bind succeeded. asyncOperation is left as is, and background work
		// still posts its result afterwards.
		if (connection != null) {
			context.unbindService(connection);
		}
		connection = null;
		service = null;
		purchaseListener = null;
	}
}
