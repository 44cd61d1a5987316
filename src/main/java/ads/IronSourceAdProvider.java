/*
 * Routes interstitial and rewarded video through static IronSource calls and offers no banner. The
 * constructor passes the app key and both ad units to IronSource.a, then registers a rewarded
 * listener and an interstitial listener, and the interstitial setup ends with IronSource.b(). The
 * overrides forward straight to IronSource and keep no state of their own.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import bl.j_2;
import bl.s_2;

import com.valberia.helper.EzAppUtils;
import com.valberia.render.GameActivity;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.k_2;

import java.util.Timer;
import java.util.TimerTask;

public class IronSourceAdProvider extends AdProvider {
    public IronSourceAdProvider(Activity activity, String band, String appKey, String privateKey) {
        super(activity, band);
        IronSource.a(this.activity, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);

        initRewardedVideo();
        initInterstitial();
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
        // The IronSource result is returned unchanged, with no local flag.
        return IronSource.c();
    }

    @Override
    public boolean isRewardedReady() {
        return IronSource.a();
    }

    @Override
    public final void pause() {
        // Pause and resume both pass the activity set by the superclass.
        IronSource.b( activity );
    }

    @Override
    public final void resume() {
        IronSource.a( activity );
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
        Log.d("GameAds", "ironSource showInterstitial()");
        // There is no readiness check here, and the placement name is fixed, so callers can check
        // isInterstitialReady first.
        IronSource.b( "DefaultInterstitial" );
    }

    @Override
    public void showRewardedVideo() {
        Log.d("GameAds", "ironSource showRewardedVideo()");
        IronSource.a( "DefaultRewardedVideo" );
    }

    //----------------------------------------------------------------------------------------------
    // IronSource Rewarded Video
    //----------------------------------------------------------------------------------------------
    private void initRewardedVideo() {
        Log.d("GameAds", "ironSource request init reward video()");
        // Of this listener's methods only a(k_2) reaches the game, posting onRewardVideoDone with
        // the provider's name on the render thread; the rest log or do nothing.
        IronSource.a(new s_2() {
            @Override
            public void A_() {

            }

            @Override
            public void B_() {

            }

            @Override
            public void a_(boolean available) {
                Log.d("GameAds", "ironSource onRewardedVideoAvailabilityChanged :" + available );
            }

            @Override
            public void a(k_2 placement) {
                Log.d("GameAds", "ironSource RewardedVideo done." );
                GameActivity.instance.runOnRenderThread(new Runnable() {
                    @Override
                    public void run() {
                        EzAppUtils.onRewardVideoDone(name);
                    }
                });
            }

            @Override
            public void a_(com.ironsource.mediationsdk.logger.b_2 error) {
                // A failed show is only logged, so the game gets no callback for it.
                Log.d("GameAds", "ironSource onRewardedVideoAdShowFailed" );
            }

            @Override
            public void b(k_2 placement) {

            }
        } );
    }

    private void initInterstitial() {
        // A failed load is retried after 45 seconds and a closed ad loads the next; nothing is
        // reported to the game here.
        IronSource.a(new j_2() {
            @Override
            public void a() {
            }

            @Override
            public void a(com.ironsource.mediationsdk.logger.b_2 error) {
                Log.d("GameAds", "ironSource Interstitial load failed");
                // Each failure makes a new one-shot Timer whose task cancels that Timer to end its
                // thread, then posts IronSource.b() to the UI thread through GameActivity.instance
                // after 45*1000 ms.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        GameActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IronSource.b();
                            }
                        });
                    }
                };
                timer.schedule( task, 45*1000 );
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {
                IronSource.b();
            }

            @Override
            public void d() {

            }

            @Override
            public void b_(com.ironsource.mediationsdk.logger.b_2 error) {

            }

            @Override
            public void e() {

            }
        });
        // Runs only after the listener above has been registered.
        IronSource.b();
    }
}
