/* Stand-in for AppLovin's AppLovinIncentivizedInterstitial: a preload succeeds when the device is
 * online (result on the main thread); a preloaded video shows once, in a dialog, for
 * VIDEO_MILLIS, unless the user closes it sooner. */
package com.applovin.adview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinIncentivizedInterstitial {
    public static final long VIDEO_MILLIS = 15000;
    private final Context context;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(Context context) {
        this.context = context;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(context);
    }

    /** listener may be null. */
    public void preload(final AppLovinAdLoadListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ad = online ? new AppLovinAd() : null;
                if (listener == null) {
                    return;
                }
                if (online) {
                    listener.adReceived(ad);
                } else {
                    listener.failedToReceiveAd(-103);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /** The reward listener is never passed by the code, so it is only an Object. */
    public void show(Context context, Object rewardListener,
            final AppLovinAdVideoPlaybackListener playbackListener,
            final AppLovinAdDisplayListener displayListener) {
        // rewardListener is never called here, whereas AppLovin reports the reward's validation to
        // it.
        final AppLovinAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        final long start = SystemClock.uptimeMillis();
        final Handler handler = new Handler(Looper.getMainLooper());
        final AlertDialog video = new AlertDialog.Builder(context).setMessage("AppLovin video")
                .setNegativeButton("Close", null).create();
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                video.dismiss();
            }
        };
        video.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(end);
                long watched = Math.min(SystemClock.uptimeMillis() - start, VIDEO_MILLIS);
                playbackListener.videoPlaybackEnded(shown, watched * 100.0 / VIDEO_MILLIS, watched == VIDEO_MILLIS);
                displayListener.adHidden(shown);
            }
        });
        video.show();
        displayListener.adDisplayed(shown);
        playbackListener.videoPlaybackBegan(shown);
        handler.postDelayed(end, VIDEO_MILLIS);
    }
}
