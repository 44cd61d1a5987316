/* Stand-in for ironSource's IronSource, with its obfuscated member names. Loads succeed when the
 * device is online; results and show callbacks reach the listeners on the main thread. Init loads
 * a rewarded video, and one loads again after each shown video; interstitials load on request.
 * Like the SDK, all state is static; init starts it afresh, except the consent flag. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import bl.j_2;
import bl.s_2;

import com.ironsource.mediationsdk.logger.b_2;
import com.ironsource.mediationsdk.model.k_2;

public class IronSource {
    public enum AD_UNIT {
        INTERSTITIAL, REWARDED_VIDEO
    }

    /** The user's consent as last given to a(boolean); null before. */
    public static Boolean consent;

    private static Activity activity;
    private static s_2 rewardedListener;
    private static j_2 interstitialListener;
    private static boolean rewardedReady;
    private static boolean interstitialReady;

    private IronSource() {
    }

    /** init */
    public static void a(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.activity = activity;
        rewardedListener = null;
        interstitialListener = null;
        rewardedReady = false;
        interstitialReady = false;
        loadRewardedVideo();
    }

    /** onResume */
    public static void a(Activity activity) {
        IronSource.activity = activity;
    }

    /** onPause */
    public static void b(Activity activity) {
        // No ad is refreshed in the background, so there is nothing to stop.
    }

    /** setConsent */
    public static void a(boolean consent) {
        IronSource.consent = consent;
    }

    /** setRewardedVideoListener */
    public static void a(s_2 listener) {
        rewardedListener = listener;
    }

    /** setInterstitialListener */
    public static void a(j_2 listener) {
        interstitialListener = listener;
    }

    /** isRewardedVideoAvailable */
    public static boolean a() {
        return rewardedReady;
    }

    /** isInterstitialReady */
    public static boolean c() {
        return interstitialReady;
    }

    /** loadInterstitial */
    public static void b() {
        final boolean online = online();
        post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = online;
                if (online) {
                    interstitialListener.a();
                } else {
                    interstitialListener.a(new b_2());
                }
            }
        });
    }

    /** showRewardedVideo(placement) */
    public static void a(String placement) {
        final boolean ready = rewardedReady;
        rewardedReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    rewardedListener.a_(new b_2());
                    return;
                }
                rewardedListener.A_();
                rewardedListener.a(new k_2());
                rewardedListener.B_();
                loadRewardedVideo();
            }
        });
    }

    /** showInterstitial(placement) */
    public static void b(String placement) {
        final boolean ready = interstitialReady;
        interstitialReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    interstitialListener.b_(new b_2());
                    return;
                }
                interstitialListener.b();
                interstitialListener.d();
                interstitialListener.c();
            }
        });
    }

    private static void loadRewardedVideo() {
        final boolean online = online();
        post(new Runnable() {
            @Override
            public void run() {
                rewardedReady = online;
                rewardedListener.a_(online);
            }
        });
    }

    private static boolean online() {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
