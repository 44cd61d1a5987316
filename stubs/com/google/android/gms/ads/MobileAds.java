/* Stand-in for Google Mobile Ads' MobileAds: start-up and the rewarded video ad. Ads load when
 * ConnectivityManager says a network is connected; results reach listeners on the main thread. */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Ad loads only check connectivity and never reach an ad server; each listener call is posted to
 * the main thread, so it arrives after the calling method returns.
 */
public class MobileAds {
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        // Nothing to set up: no ad server is reached.
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Each call makes a new ad object, unlike the SDK, which returns one shared instance.
        return new Rewarded(context);
    }

    static boolean online(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A shown video plays at once to its end: opened, started, completed, rewarded, closed. */
    private static class Rewarded implements RewardedVideoAd {
        private final Context context;
        private RewardedVideoAdListener listener;
        private boolean loaded;

        Rewarded(Context context) {
            this.context = context;
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            // The unit ID and request are ignored, so connectivity alone decides the result.
            final boolean online = online(context);
            post(new Runnable() {
                @Override
                public void run() {
                    loaded = online;
                    if (online) {
                        listener.onRewardedVideoAdLoaded();
                    } else {
                        listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem() {
                    });
                    listener.onRewardedVideoAdClosed();
                }
            });
        }
    }
}
