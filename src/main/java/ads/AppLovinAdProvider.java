/*
 * Offers interstitial and rewarded video through the AppLovin SDK and no banner: isBannerReady is
 * always false, and the banner, pause and resume overrides do nothing. The constructor requests
 * the first interstitial through the SDK's ad service and preloads an incentivized interstitial
 * for rewards. Readiness for both kinds is asked of the SDK on each call rather than kept in
 * fields, and each show requests the next ad of its kind.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.valberia.helper.EzAppUtils;
import com.valberia.render.GameActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AppLovinAdProvider extends AdProvider {
    private AppLovinAd interstitialAd = null;
    private AppLovinIncentivizedInterstitial rewardedAd = null;
    private boolean interstitialReady = false;

    public AppLovinAdProvider(Activity activity, String band) {
        super(activity, band);
        initInterstitialAd();

        initRewardedVideo( activity );
    }

    public void initRewardedVideo( Activity activity ) {
        Log.d("GameAds", "AppLovin initRewardedVideo()");
        // Create and preload the rewarded video ad
        rewardedAd = AppLovinIncentivizedInterstitial.create( this.activity );
        rewardedAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                Log.d("GameAds", "AppLovin load RewardedVideo succeed");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // A failed rewarded preload is only logged; no retry is scheduled here.
                Log.d("GameAds", "AppLovin load RewardedVideo failed");
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // AdProvider overrides
    //----------------------------------------------------------------------------------------------
    @Override
    public boolean isBannerReady() {
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        // Asks the SDK directly, so the answer does not depend on the interstitialReady field.
        return AppLovinInterstitialAd.isAdReadyToDisplay( activity );
    }

    @Override
    public boolean isRewardedReady() {
        // False until the preload from initRewardedVideo, or the one after a hide, has completed.
        return rewardedAd.isAdReadyToDisplay();
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    @Override
    public void showBannerTop() {
    }

    @Override
    public void showBannerBottom() {
    }

    @Override
    public void hideBanner() {
    }

    @Override
    public void showInterstitial() {
        if ( AppLovinInterstitialAd.isAdReadyToDisplay( activity ) ) {
            AppLovinInterstitialAd.show( activity );
            // Showing uses the ad up, so the next one is requested at once.
            initInterstitialAd();
        }
    }

    //----------------------------------------------------------------------------------------------
    // AppLovin rewarded video
    //----------------------------------------------------------------------------------------------
    @Override
    public void showRewardedVideo() {
        Log.d("GameAds", "AppLovin showRewardedVideo()");
        if ( rewardedAd.isAdReadyToDisplay() ) {
            // The reward is paid when the ad hides, and only for a video watched to its end.
            final boolean[] fullyWatched = { false };
            rewardedAd.show( activity, null, new AppLovinAdVideoPlaybackListener() {
                @Override public void videoPlaybackBegan(AppLovinAd ad) {
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean watched) {
                    // watched is the SDK's own full-view verdict; percentViewed is not used.
                    fullyWatched[0] = watched;
                }
            }, new AppLovinAdDisplayListener() {
                @Override public void adDisplayed(AppLovinAd ad) {
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    if ( fullyWatched[0] ) {
                        Log.d("GameAds", "AppLovin RewardedVideo done.");
                        GameActivity.instance.runOnRenderThread(new Runnable() {
                            @Override
                            public void run() {
                                EzAppUtils.onRewardVideoDone(name);
                            }
                        });
                    }
                    // The next rewarded ad is preloaded with no load listener, whether or not a
                    // reward was paid.
                    rewardedAd.preload(null);
                }
            });
        }
    }

    //----------------------------------------------------------------------------------------------
    // AppLovin interstitial
    //----------------------------------------------------------------------------------------------
    private final void initInterstitialAd() {
        // Both are cleared before each request, so a failed load leaves no earlier ad marked
        // ready.
        interstitialAd = null;
        interstitialReady = false;
        Log.d("GameAds", "AppLovin initInterstitialAdView()");
        AppLovinSdk.getInstance( activity ).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                interstitialAd = appLovinAd;
                interstitialReady = true;
                Log.d("GameAds", "AppLovin InterstitialAd Ready");
            }

            @Override
            public void failedToReceiveAd(int i) {
                Log.d("GameAds", "AppLovin InterstitialAd load failed()");
                // On failure, the request is repeated after 45 seconds. The Timer thread posts it
                // to the UI thread, and each failure creates a new Timer that ends after its one
                // run, so retries repeat until an ad arrives.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        GameActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initInterstitialAd();
                            }
                        } );
                    }
                };
                // 45*1000 milliseconds.
                timer.schedule( task, 45*1000 );
            }
        });
    }
}
