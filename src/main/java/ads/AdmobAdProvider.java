/*
 * Wraps the Google Mobile Ads SDK for one band: the constructor initializes the SDK, then builds a
 * banner, an interstitial and a rewarded video and starts loading each. SDK listeners set the
 * loaded flags that the readiness methods report, reload after an ad closes and retry a failed
 * interstitial or rewarded load on a Timer that posts back to the UI thread. Game events such as
 * conversions and rewards are posted to the render thread with runOnRenderThread instead of
 * running in the SDK callback. One banner view moves between a top and a bottom container.
 */
package ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.valberia.helper.EzAppUtils;
import com.valberia.oceanmania.GameApp;
import com.valberia.oceanmania.R;
import com.valberia.render.GameActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Timer;
import java.util.TimerTask;

public class AdmobAdProvider extends AdProvider {

    private final String appId = "YOUR_ADMOB_APP_ID";
    private final String rewardedVideoUnitId = "YOUR_ADMOB_REWARDED_VIDEO_UNIT_ID";
    private AdView bannerView;
    private InterstitialAd interstitial;
    private RewardedVideoAd rewardedVideo;
    private ViewGroup topContainer;
    private ViewGroup bottomContainer;

    private boolean bannerLoaded = false;
    private boolean interstitialLoaded = false;
    private boolean rewardedLoaded = false;

    public AdmobAdProvider(Activity activity, String band, String bannerUnitId, String interstitialUnitId) {
        super(activity, band);
        this.bannerView = null;
        this.interstitial = null;
        this.topContainer = null;
        this.bottomContainer = null;
        this.bannerLoaded = false;
        this.interstitialLoaded = false;
        this.rewardedLoaded = false;
        // The SDK is initialized before any ad object is created or loaded.
        MobileAds.initialize(this.activity, appId);
        setupBanner(bannerUnitId);
        setupInterstitial(interstitialUnitId);
        // All setup runs in the constructor, so bannerView, interstitial and rewardedVideo are set
        // before any override dereferences them.
        setupRewardedVideo();
    }

    //----------------------------------------------------------------------------------------------
    // AdProvider overrides
    //----------------------------------------------------------------------------------------------
    @Override
    public boolean isBannerReady() {
        // Set by the banner listener; false until the first load succeeds and again after a failed
        // load.
        return bannerLoaded;
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialLoaded;
    }

    @Override
    public boolean isRewardedReady() {
        return rewardedLoaded;
    }

    @Override
    public final void pause() {
        bannerView.pause();
    }

    @Override
    public final void resume() {
        bannerView.resume();
    }

    @Override
    public void showBannerTop() {
        // A view can have only one parent, and addView throws IllegalStateException for a view
        // that already has one, so the banner is detached first.
        hideBanner(); topContainer.addView(bannerView);
    }

    @Override
    public void showBannerBottom() {
        hideBanner(); bottomContainer.addView(bannerView);
    }

    @Override
    public void hideBanner() {
        // The banner may sit in either container; removing it from both avoids tracking which one
        // holds it.
        if (bannerView.getParent() != null) {
            topContainer.removeView(bannerView);
            bottomContainer.removeView(bannerView);
        }
    }

    @Override
    public void showInterstitial() {
        // Nothing happens when no interstitial is loaded, and the conversion start is reported
        // only when show was called.
        if ( interstitial.isLoaded() ) {
            interstitial.show();
            GameApp.app.runOnRenderThread( new Runnable() { @Override public void run() { EzAppUtils.onConversionStart("ad_insterstitial_admob"); } } );
        }
    }

    @Override
    public void showRewardedVideo() {
        if ( rewardedVideo.isLoaded() ) {
            rewardedVideo.show();
        }
    }

    //----------------------------------------------------------------------------------------------
    // AdMob banner
    //----------------------------------------------------------------------------------------------
    private final void setupBanner(String bannerUnitId) {
        // Both containers are looked up in the activity's current layout, so its content view must
        // already be set when the provider is built.
        topContainer = activity.findViewById(R.id.ad_layout_top);
        bottomContainer = activity.findViewById(R.id.ad_layout_bottom);

        bannerView = new AdView(activity);
        bannerView.setAdUnitId(bannerUnitId);
        bannerView.setAdSize(AdSize.SMART_BANNER);
        bannerView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed banner load only drops the flag; no retry is scheduled for the banner.
                bannerLoaded = false;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    //----------------------------------------------------------------------------------------------
    // AdMob interstitial
    //----------------------------------------------------------------------------------------------
    private final void setupInterstitial(String interstitialUnitId) {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(interstitialUnitId);
        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Read by isInterstitialReady; cleared again on a failed load and on close.
                interstitialLoaded = true;
                Log.d("GameAds", "Admob Interstitial is loaded.");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interstitialLoaded = false;
                Log.d("GameAds", "Admob Interstitial is failed to load.");
                // The retry comes after a failure. java.util.Timer runs its task on its own
                // thread, so the reload is posted to the UI thread. Each failure creates a new
                // Timer, which ends after its one run, so retries repeat until a load succeeds.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        GameActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                interstitial.loadAd(new AdRequest.Builder().build());
                            }
                        });
                    }
                };
                // 45*1000 milliseconds, so each retry follows 45 seconds after its failure.
                timer.schedule( task, 45*1000 );
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The flag drops on close and a fresh load starts at once, so isInterstitialReady
                // stays false until onAdLoaded fires again.
                interstitialLoaded = false;
                interstitial.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app from an open interstitial is reported as a conversion success
                // under the same tag used when it was shown.
                GameApp.app.runOnRenderThread( new Runnable() { @Override public void run() { EzAppUtils.onConversionSuccess("ad_insterstitial_admob"); }} );
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    //----------------------------------------------------------------------------------------------
    // AdMob RewardedVideo
    //----------------------------------------------------------------------------------------------
    private AdRequest buildAdRequest() {
        // Only the rewarded requests use this helper; the banner and interstitial build their
        // requests inline.
        return new AdRequest.Builder().build();
    }

    private void setupRewardedVideo() {
        Log.d("GameAds", "Admob RewardedVideo init.");
        rewardedVideo = MobileAds.getRewardedVideoAdInstance(activity);
        // The listener is set before the first loadAd at the end of this method, so that load's
        // callbacks reach it.
        rewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("GameAds", "Admob RewardedVideo is loaded.");
                rewardedLoaded = true;
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("GameAds", "Admob RewardedVideo is onRewardedVideoAdClosed.");
                // The close is reported on the render thread; the earned reward is reported
                // separately by onRewarded.
                GameActivity.instance.runOnRenderThread(new Runnable() {
                    @Override
                    public void run() {
                        EzAppUtils.onRewardVideoClosed(name);
                    }
                });
                // Cleared before the reload so isRewardedReady is false until
                // onRewardedVideoAdLoaded fires.
                rewardedLoaded = false;
                rewardedVideo.loadAd(rewardedVideoUnitId, buildAdRequest());
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d("GameAds", "Admob RewardedVideo done:");
                GameActivity.instance.runOnRenderThread(new Runnable() {
                    @Override
                    public void run() {
                        EzAppUtils.onRewardVideoDone(name);
                    }
                });
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.d("GameAds", "Admob RewardedVideo is failed to load.");
                rewardedLoaded = false;
                // Same retry pattern as the interstitial but after 30*1000 ms: each failure makes
                // a one-shot Timer whose task cancels its own Timer to end its thread, then posts
                // the reload to the UI thread through GameActivity.instance.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        GameActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rewardedVideo.loadAd(rewardedVideoUnitId, buildAdRequest());
                            }
                        });
                    }
                };
                timer.schedule( task, 30*1000 );
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        // The first rewarded request; later ones come from the close and failure paths above.
        rewardedVideo.loadAd(rewardedVideoUnitId, buildAdRequest());
    }
}
