/*
 * Static bridge of helpers built on the GameActivity and GameApp singletons: store and web links,
 * package version lookups, sharing, dialogs, ad and billing calls forwarded to
 * IapAdManager.instance, timers handed to GameService, and asset preloading. Most helpers that
 * touch the UI post their work with runOnUiThread so they can be called from a non-UI thread. The
 * native methods run the other way, letting Java code report purchases, rewarded videos, gift card
 * codes and conversions to native code. Every helper dereferences those singletons without a null
 * check, so they must exist before any call.
 */
package com.valberia.helper;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import device.DeviceIdHelper;

import com.valberia.oceanmania.GameApp;
import com.valberia.render.GameActivity;
import com.valberia.service.GameService;

import java.io.IOException;
import java.util.List;

import app.monetization.IapAdManager;

public class EzAppUtils {
	/**
	 * Returned by getLocalPackageVerCode when the package lookup fails; the install checks compare
	 * against it.
	 */
	public static final int PACKAGE_NOT_EXISTED = -1;
	private static final String PACKAGE_GOOGLE_MARKET = "com.android.vending";

	/**
	 * Guarantees a trailing slash so callers can append a file name directly, e.g. ".../cache"
	 * becomes ".../cache/".
	 */
	public static String getCachePath() {
		String dataDir = GameActivity.instance.getCacheDir().getAbsolutePath();
		if (dataDir.endsWith("/") == false) {
			dataDir += "/";
		}
		return dataDir;
	}

	/**
	 * Resolves every activity for ACTION_VIEW on the URL. If the store app's package is among
	 * them, that exact component is launched explicitly so no chooser appears; otherwise the plain
	 * intent is started; if nothing resolves, nothing happens.
	 */
	public static void invokeURLOnMarket(final String url) {
		GameActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));

				PackageManager pm = GameActivity.instance.getPackageManager();
				List<ResolveInfo> activityList = pm.queryIntentActivities(
						intent, 0);
				// Skipping startActivity when no activity resolves avoids an
				// ActivityNotFoundException for a URL nothing can open.
				if (activityList.size() > 0) {
					for (int i = 0; i < activityList.size(); i++) {
						ResolveInfo ri = activityList.get(i);
						ActivityInfo currActivityInfo = ri.activityInfo;
						if (currActivityInfo.packageName
								.equals(PACKAGE_GOOGLE_MARKET)) {
							Intent exeIntent = new Intent(
									android.content.Intent.ACTION_VIEW);

							exeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							final ComponentName cn = new ComponentName(
									currActivityInfo.applicationInfo.packageName,
									currActivityInfo.name);

							exeIntent.setComponent(cn);
							exeIntent.setData(Uri.parse(url));
							GameApp.instance.startActivity(exeIntent);
							// Returns right after the explicit launch so the generic intent below
							// is not also started.
							return;
						}
					}

					GameActivity.instance.startActivity(intent);
				}
			}
		});
	}

	public static void invokeURLOnWeb(final String url) {
		GameActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));

				GameActivity.instance.startActivity(intent);

			}
		});
	}

	/**
	 * Returns the installed versionCode for the package, or PACKAGE_NOT_EXISTED when the package
	 * manager reports no such package.
	 */
	public static int getLocalPackageVerCode(String packageName) {
		int localVersion = PACKAGE_NOT_EXISTED;
		try {
			PackageInfo versionIds = GameActivity.instance.getPackageManager()
					.getPackageInfo(packageName, 0);
			localVersion = versionIds.versionCode;
		} catch (NameNotFoundException e) {
		}

		return localVersion;
	}

	public static boolean isGoogleMarketExisted() {
		return (getLocalPackageVerCode(PACKAGE_GOOGLE_MARKET) != PACKAGE_NOT_EXISTED);
	}

	public static int getGameVersion() {
		return getLocalPackageVerCode(GameActivity.instance.getApplication()
				.getPackageName());
	}

	/**
	 * Falls back to an empty string when the app's own package lookup fails.
	 */
	public static String getGameVersionName() {
		String name = GameActivity.instance.getApplication().getPackageName();
		String localVersionName = "";

		try {
			PackageInfo versionIds = GameActivity.instance.getPackageManager()
					.getPackageInfo(name, 0);
			localVersionName = versionIds.versionName;
		} catch (NameNotFoundException e) {
		}

		return localVersionName;
	}

	/**
	 * Reads a string entry from the application's manifest meta-data under a fixed key; stays
	 * empty when the package lookup fails.
	 */
	public static String getGameChannel() {
		String channel = "";
		try {
			String pkgName = GameActivity.instance.getApplication()
					.getPackageName();
			ApplicationInfo appInfo = GameActivity.instance.getPackageManager()
					.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (NameNotFoundException e) {

		}
		return channel;
	}

	/**
	 * The ad helpers from here to initAdVender call IapAdManager.instance directly on the caller's
	 * thread, unlike the billing and purchase helpers further down, which post to the UI thread.
	 */
	public static void showAdTop() {
		IapAdManager.instance.showAdmobBannerTop();
	}

	public static void showAdBottom() {
		IapAdManager.instance.showAdmobBannerBottom();
	}

	public static void hideAd() {
		IapAdManager.instance.hideAd();
	}

	/**
	 * Native methods are implemented in a native library that must be loaded before the first
	 * call, otherwise the JVM throws UnsatisfiedLinkError.
	 */
	public static native void onIAPPaied(String purchaseJson, String signature);

	public static native void onIAPShipped(String purchaseJson, String signature);

	public static native boolean onIAPSuccess(int orderNumber, int status);

	public static boolean showFullAd() {
		return IapAdManager.instance.tryShowAdmob();
	}

	public static boolean isFullAdReady() {
		return IapAdManager.instance.isAdmobReady();
	}

	public static boolean isAdShown() {
		return IapAdManager.instance.isAdShown();
	}

	public static boolean hasBannerAvailable(String name) {
		return IapAdManager.instance.isBannerReady(name);
	}

	public static void showBannerAtTop(String name) {
		IapAdManager.instance.showBannerTop(name);
	}

	public static void showBannerAtBottom(String name) {
		IapAdManager.instance.showBannerBottom(name);
	}

	public static void hideAllBanners() {
		IapAdManager.instance.hideAllBanners();
	}

	public static boolean hasBannerShown() {
		return IapAdManager.instance.isBannerShown();
	}

	public static boolean hasInterstitialAvailable(String name) {
		return IapAdManager.instance.isInterstitialReady(name);
	}

	public static void showInterstitial(String name) {
		IapAdManager.instance.showInterstitial(name);
	}

	public static boolean hasRewardedVideoAvailable(String name) {
		return IapAdManager.instance.isRewardedReady(name);
	}

	public static void showRewardedVideo(String name) {
		IapAdManager.instance.showRewardedVideo(name);
	}

	public static void initAdVender(String name, String appID, String bannerID) {
		IapAdManager.instance.initProvider(name, appID, bannerID);
	}

	/**
	 * The outer post plus the one inside invokeURLOnMarket means the launch happens on a later
	 * pass of the UI loop, not right away.
	 */
	public static void rate(final String url) {
		GameActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				invokeURLOnMarket(url);
			}
		});
	}

	public static void showMsg(final String msg) {
		GameActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(GameApp.instance, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void freeCoins() {
		GameActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameApp.instance.showOfferWall();
				EzAppUtils.umengMsg("offer_wall");
			}
		});
	}

	/**
	 * Runs on the caller's thread, unlike most helpers here; the subject gets a fixed prefix, so
	 * title "Ocean" gives "I Love This Game: Ocean".
	 */
	public static void share(String title, String text) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"I Love This Game: " + title);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		GameActivity.instance.startActivity(Intent.createChooser(sharingIntent,
				"Share This Game!"));
	}

	public static boolean isGameInstalled(String name) {
		return (getLocalPackageVerCode(name) != PACKAGE_NOT_EXISTED);
	}

	public static void umengMsg(final String msg) {
		GameActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	public static void umengMsg(final String kind, final String name) {
		GameActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	public static void umengPay(double price, double amt, int count) {

	}

	public static void umengBuy(String key, int count, double price) {

	}

	public static void umengUse(String key, int count, double price) {

	}

	/**
	 * Returns whatever DeviceIdHelper yields for the activity and logs it at debug level.
	 */
	public static String getIMEI() {
		String uid = DeviceIdHelper.getDeviceId(GameActivity.instance);
		Log.d("ezjoy", "udid:" + uid);

		return uid;
	}

	public static native String getGameLocalID(String id);

	public static native String getGameClientLocalID();

	public static void onIAP(int key, int value) {

	}

	/**
	 * Preloads every .mp3 under assets/music as background music and every .ogg under
	 * assets/sounds as an effect, skipping other extensions. An IOException while listing aborts
	 * everything after it, so a failed music listing also means no sounds get preloaded.
	 */
	public static void initService() {
		AssetManager am = GameActivity.instance.getAssets();
		try {
			String[] musicFiles = am.list("music");
			for (String music : musicFiles) {
				String musicPath = "music/" + music;
				if (musicPath.endsWith(".mp3")) {
					GameActivity.preloadBackgroundMusic(musicPath);
				}
			}

			String[] soundFiles = am.list("sounds");
			for (String sound : soundFiles) {
				String soundPath = "sounds/" + sound;
				if (soundPath.endsWith(".ogg")) {
					GameActivity.preloadEffect(soundPath);
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Billing is started on the UI thread with GameApp.instance as its context.
	 */
	public static void initBillingService() {
		GameActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				IapAdManager.instance.initBilling(GameApp.instance);
			}
		});

	}

	/**
	 * Builds the dialog on the UI thread; OK opens the URL through the store path when isMarket is
	 * true and through the browser path otherwise, while Cancel only dismisses.
	 */
	public static void showUpdateDialog(final String url, final boolean isMarket) {
		GameActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				new AlertDialog.Builder(GameActivity.instance)
						.setTitle("Game Update")
						.setMessage(
								"A new version of this game is available, please update!")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										if (isMarket) {
											invokeURLOnMarket(url);
										} else {
											invokeURLOnWeb(url);
										}
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).create().show();
			}
		});
	}

	/**
	 * Posts the purchase to the UI thread and passes the order and product ids through unchanged.
	 */
	public static void onIAPBuy(final String orderID, final String productID) {
		GameActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				IapAdManager.instance.purchaseItem(orderID, productID);
			}
		});
	}

	/**
	 * Consumption takes the same purchase JSON and signature pair that the native purchase
	 * callbacks carry.
	 */
	public static void onIAPShip(final String purchaseJson, final String signature) {
		GameActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				IapAdManager.instance.consumePurchase(purchaseJson, signature);
			}
		});
	}

	public static native void onRewardVideoDone(String placement);

	public static native void onRewardVideoClosed(String placement);

	public static native void onGiftCardKey(String codes);

	/**
	 * Gift card UI is posted through GameApp.instance rather than GameActivity.instance.
	 */
	public static void showGiftCardDialog() {
		GameApp.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameApp.instance.showGiftCard();
			}
		});
	}

	public static void onGiftCardWorkDone() {
		GameApp.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameApp.instance.finishGiftCard();
			}
		});
	}

	public static void registerLifeTimer(int time) {
		GameService.startLifeTimer(GameApp.instance, time);
	}

	public static void registerFishHungryTimer(int time) {
		GameService.startFishHungryTimer(GameApp.instance, time);
	}

	/**
	 * Records the current wall-clock time in milliseconds before starting the timer; 60L * 60 * 24
	 * * 7 equals 604800, the number of seconds in seven days, computed in long arithmetic.
	 */
	public static void registerDaysTimer() {
		GameApp.instance.setLastDaysTimer(System.currentTimeMillis());
		GameService.startDaysTimer(GameApp.instance, 60L * 60 * 24 * 7);
	}

	public static void registerTomorrowTimer(int time) {
		GameService.startTomorrowTimer(GameApp.instance, time);
	}

	public static native void onConversionSuccess(String name);

	public static native void onConversionStart(String name);

	private static String getFileNameFromURL(String url) {
		int start = url.lastIndexOf('/') + 1;
		int end = url.indexOf('.', start);
		return (end != -1) ? url.substring(start, end) : url.substring(start);
	}
}
