/* Stand-in for AppLovin's AppLovinAdService: an interstitial load succeeds when the device is
 * online (result on the main thread); the SDK keeps the received ad for AppLovinInterstitialAd. */
package com.applovin.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    private final Context context;
    private AppLovinAd preloaded;

    AppLovinAdService(Context context) {
        this.context = context;
    }

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    preloaded = new AppLovinAd();
                    listener.adReceived(preloaded);
                } else {
                    listener.failedToReceiveAd(-103);
                }
            }
        });
    }

    /** The kept interstitial, or null; take gives it up (for AppLovinInterstitialAd's show). */
    public AppLovinAd preloadedAd(boolean take) {
        AppLovinAd ad = preloaded;
        if (take) {
            preloaded = null;
        }
        return ad;
    }
}
