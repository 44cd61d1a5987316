/*
 * Connects the game to in-app billing and to banner, interstitial and rewarded ads. initBilling
 * sets up a BillingHelper; when setup succeeds it queries the inventory and fills a queue of owned
 * purchases. Those purchases are handed to EzAppUtils on the render thread one at a time, and each
 * consume result advances the queue. purchaseItem chooses its path from billingState, which setup
 * writes. The ad methods forward to a shared AdManager and post their view work to the UI thread;
 * releaseBilling drops both helpers.
 */
package app.monetization;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import ads.AdManager;
import ads.AdmobAdProvider;
import ads.AppLovinAdProvider;
import ads.IronSourceAdProvider;

import com.valberia.billing.BillingHelper;
import com.valberia.billing.BillingResult;
import com.valberia.billing.Inventory;
import com.valberia.billing.Purchase;
import com.valberia.helper.EzAppUtils;
import com.valberia.oceanmania.GameApp;
import com.valberia.render.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class IapAdManager 
{
	public static IapAdManager instance = null;

	/**
	 * Set to null by releaseBilling; the readiness and show methods check for null first, so after
	 * release they report false or do nothing.
	 */
	private AdManager          adManager = null;
	private final Activity     activity;
	BillingHelper billing;
	/**
	 * FIFO of owned purchases from the last inventory query; deliverNextPurchase takes from the
	 * head.
	 */
	private List<Purchase> purchases = new ArrayList<Purchase>();
	/**
	 * -1 until setup reports a result (or when no market is present), 0 when setup failed, 1 when
	 * billing is usable; purchaseItem branches on these three values.
	 */
	private int                     billingState = -1;

	public IapAdManager(Activity activity) {
		this.activity = activity;

		adManager = new AdManager();
	}

	/**
	 * When the market check fails, billing stays null and billingState stays -1, so purchaseItem
	 * shows dialog 1 and onActivityResult returns false.
	 */
	public final void initBilling(Activity activity) {
		if(EzAppUtils.isGoogleMarketExisted()) {
			billing = new BillingHelper(activity);

			billing.enableDebugLogging(false);

			billing.startSetup(new BillingHelper.SetupListener() {
				public void onSetupFinished(BillingResult result) {
					if (!result.isSuccess())
					{
						billingState = 0; // not available
					}
					else if (billing != null)
					{
						billingState = 1; // available
						try
						{
							// If the query throws IllegalStateException, flagEndAsync is called
							// instead and no inventory arrives, so no owned purchase is delivered
							// during this setup.
							billing.queryInventoryAsync(queryListener);
						}
						catch (IllegalStateException ex)
						{
							billing.flagEndAsync();
						}
					}
				}
			});
		}
	}

	/**
	 * Replaces the purchase queue with every purchase in the inventory and starts delivering them.
	 * A failed query leaves the previous queue untouched.
	 */
	BillingHelper.QueryInventoryListener queryListener =
			new BillingHelper.QueryInventoryListener()
			{
				public void onQueryInventoryFinished(BillingResult result, final Inventory inventory)
				{
					if (billing == null || result.isFailure())
					{
						return;
					}

					purchases = inventory.getAllPurchases();
					deliverNextPurchase();
				}
			};

	/**
	 * Delivers at most one purchase per call; the next call comes from shippedListener once that
	 * purchase's consume finishes. For example, with three owned purchases, the first is reported
	 * now, the second after the first consume completes, and the third after the second.
	 */
	private void deliverNextPurchase()
	{
		if (purchases.isEmpty())
		{
			return;
		}

		final Purchase purchase = purchases.get(0);
		// Removed before posting, so a second call never reports the same purchase twice.
		purchases.remove(0);

		GameActivity.instance.runOnRenderThread(
				new Runnable()
				{
					public void run()
					{
						EzAppUtils.onIAPPaied( purchase.getOriginalJson(), purchase.getSignature() );
					}
				});
	}

	/**
	 * Returns false while billing is absent so the caller treats the result as its own; otherwise
	 * the helper decides whether the request belongs to it.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(billing == null) {
			return false;
		}

		return billing.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Also drops the ad manager, so the null-checked ad methods become no-ops from here on.
	 */
	public final void releaseBilling(Activity activity) {
		if (adManager != null) {
			adManager = null;
		}

		if (billing != null) {
			billing.dispose();
			billing = null;
		}

		GameApp.app.onBillingReleased();
	}

	public void showAdmobBannerTop()
	{
		showBannerTop("admob");
	}

	public void showAdmobBannerBottom()
	{
		showBannerBottom("admob");
	}

	public void hideAd()
	{
		hideAllBanners();
	}

	public boolean isAdShown()
	{
		return isBannerShown();
	}

	/**
	 * Returns true as soon as an interstitial is ready; the show itself is posted to the UI thread
	 * and may run after this returns.
	 */
	public boolean tryShowAdmob()
	{
		boolean showed = false;
		if (isInterstitialReady("admob")) {
			showInterstitial("admob");
			showed = true;
		}

		return showed;
	}

	public boolean isAdmobReady()
	{
		return isInterstitialReady("admob");
	}

	public boolean isBannerReady(final String provider) {
		return adManager.isBannerReady(provider);
	}

	/**
	 * Posted to the UI thread because the provider works with views; nothing happens once
	 * adManager has been released.
	 */
	public void showBannerTop(final String provider) 
	{
		if (adManager != null)
		{
			GameActivity.instance.runOnUiThread(new Runnable() { public void run() {
				adManager.showBannerTop(provider);
			}});
		}
	}

	public void showBannerBottom(final String provider) {
		if (adManager != null)
		{
			GameActivity.instance.runOnUiThread(new Runnable() { public void run() {
				adManager.showBannerBottom(provider);
			}});
		}
	}

	public void hideAllBanners() {
		if (adManager != null)
		{
			GameActivity.instance.runOnUiThread(new Runnable() { public void run() {
				adManager.hideAll();
			}});
		}
	}

	public boolean isBannerShown() {
		return adManager != null && adManager.isShown();
	}

	public boolean isInterstitialReady(final String providerName)
	{
		return adManager != null && adManager.isInterstitialReady(providerName);
	}

	/**
	 * Readiness is checked on the calling thread, while the show runs later on the UI thread.
	 */
	public void showInterstitial(final String providerName) {
		if (isInterstitialReady(providerName))
		{
			GameActivity.instance.runOnUiThread(new Runnable() { public void run() {
				adManager.showInterstitial(providerName);
			}});
		}
	}

	public boolean isRewardedReady(final String providerName)
	{
		return adManager != null && adManager.isRewardedReady(providerName);
	}

	public void showRewardedVideo(final String providerName) {
		if (isRewardedReady(providerName))
		{
			GameActivity.instance.runOnUiThread(new Runnable() { public void run() {
				adManager.showRewardedVideo(providerName);
			}});
		}
	}

	/**
	 * Registration runs on the UI thread. "admob" is registered only when both ids are non-empty,
	 * "applovin" ignores the ids, and any other name registers nothing.
	 */
	public void initProvider(final String providerName, final String appId, final String adUnitId)
	{
		GameActivity.instance.runOnUiThread(new Runnable() { public void run() {
			if (providerName.equals("admob") && !appId.isEmpty() && !adUnitId.isEmpty()) {
				adManager.register("admob",
						new AdmobAdProvider(activity,
								"admob",
								appId, adUnitId));
			} else if (providerName.equals("applovin")) {
				adManager.register("applovin",
						new AppLovinAdProvider(activity, "applovin"));
			} else if (providerName.equals("ironsource")) {
				adManager.register("ironsource",
						new IronSourceAdProvider(activity,
								"ironsource",
								appId, adUnitId));
			}
		}});
	}

	// =========================================

	public void onResume()
	{
		if (adManager != null) {
			adManager.resumeAll();
		}
	}

	public void onPause()
	{
		if (adManager != null) {
			adManager.pauseAll();
		}
	}

	/**
	 * Only state 1 launches a purchase. In state 1, a missing service or a busy helper ends with a
	 * toast instead; state 0 shows dialog 2, and the initial -1 shows dialog 1.
	 */
	public void purchaseItem(String orderId, final String productId)
	{
		if(billingState == 1) {
			if (billing == null) {
				return;
			}

			if (!billing.isServiceAvailable()) {
				Toast.makeText(GameApp.app, "Google IAP service is not available!", Toast.LENGTH_LONG).show();
				return;
			}

			try {
				// The flow's activity result must be passed to onActivityResult with request code
				// 10001 for purchaseListener to run; orderId is handed to the helper along with
				// the product.
				billing.launchPurchaseFlow(GameApp.app, productId, 10001,
						purchaseListener, orderId);
			} catch (IllegalStateException ex) {
				Toast.makeText(GameApp.app, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
				billing.flagEndAsync();
			}
		}
		else if(billingState == 0) {
			GameApp.app.showDialog(2);
		}
		else {
			GameApp.app.showDialog(1);
		}

		return;
	}

	BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener()
	{
		// A failure shows the helper's message as a toast; a success is reported to game code on
		// the render thread.
		public void onPurchaseFinished(BillingResult result, final Purchase purchase)
		{
			if (billing == null) {
				return;
			}

			if (result.isFailure())
			{
				Toast.makeText(GameApp.app, result.getMessage(), Toast.LENGTH_LONG).show();
				return;
			}

			// A successful purchase is only reported here. It is consumed later through
			// consumePurchase.
			GameActivity.instance.runOnRenderThread( new Runnable() { public void run() {
				EzAppUtils.onIAPPaied( purchase.getOriginalJson(), purchase.getSignature() );
			}});
		}
	};

	BillingHelper.ConsumeListener shippedListener =
		new BillingHelper.ConsumeListener()
		{
			// Whether or not the consume succeeded, the queue moves on to the next owned purchase,
			// so one failed consume does not hold back the rest.
			public void onConsumeFinished(final Purchase purchase, BillingResult result)
			{
				if (billing == null) {
					return;
				}

				if (result.isSuccess())
				{
					GameActivity.instance.runOnRenderThread( new Runnable() { public void run() {
						EzAppUtils.onIAPShipped( purchase.getOriginalJson(), purchase.getSignature() );
					}});
				}
				else
				{
					Toast.makeText( GameApp.app, result.getMessage(), Toast.LENGTH_LONG ).show();
				}
				deliverNextPurchase();
			}
		};

	/**
	 * Rebuilds an "inapp" Purchase from the JSON and signature that onIAPPaied passed to the game.
	 * If parsing or starting the consume throws, shippedListener never runs and the next queued
	 * purchase is not delivered.
	 */
	public void consumePurchase(String purchaseJson, String signature)
	{
		if(billing == null) {
			return;
		}

		try
		{
			billing.consumeAsync(new Purchase("inapp", purchaseJson, signature), shippedListener);
		}
		catch(JSONException ex)
		{
			ex.printStackTrace();
		}
		catch(IllegalStateException ex)
		{
			billing.flagEndAsync();
		}

		return;
	}
}
