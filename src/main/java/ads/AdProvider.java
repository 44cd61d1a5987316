/*
 * Abstract base for one ad network. Each subclass reports whether its banner, interstitial and
 * rewarded video are ready, and it shows or hides them. It also follows the activity's pause and
 * resume.
 */
package ads;

import android.app.Activity;

/**
 * One ad network under a band name. AdManager calls these on the UI thread.
 */
public abstract class AdProvider {
    protected final Activity activity;
    protected final String name;

    /**
     * The band argument is stored as name. The test fakes use it as the prefix of every call they
     * log.
     */
    public AdProvider(Activity activity, String band) {
        this.activity = activity;
        this.name = band;
    }

    public abstract boolean isBannerReady();

    public abstract boolean isInterstitialReady();

    public abstract boolean isRewardedReady();

    public abstract void pause();

    public abstract void resume();

    public abstract void showBannerTop();

    public abstract void showBannerBottom();

    public abstract void hideBanner();

    public abstract void showInterstitial();

    public abstract void showRewardedVideo();
}
