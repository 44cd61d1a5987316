/*
 * Keeps one ad provider per band name in a sorted map and forwards readiness checks, show calls,
 * pause, resume and banner hiding to the provider registered for that band. Every public method
 * synchronizes on the manager, so callers on different threads see the map and the shown flag
 * consistently. A banner show first hides every provider's banner when one is already up, so at
 * most one banner shown through the manager is up at a time.
 */
package ads;

import java.util.Map;
import java.util.TreeMap;

public class AdManager
{
    /**
     * TreeMap orders keys by their natural order, so a null band throws NullPointerException in
     * register and in every lookup.
     */
    private final Map<String, AdProvider> providers;

    /**
     * True only after a banner show reached a registered provider; hideAll clears it.
     */
    private boolean shown = false;

    public AdManager()
    {
        providers = new TreeMap<String, AdProvider>();
    }

    public final synchronized boolean register(String band, AdProvider provider)
    {
        // Registering a band again replaces its provider, and the result is always true.
        if (providers.containsKey(band))
        {
            providers.remove(band);
        }

        providers.put(band, provider);

        return true;
    }

    public final synchronized boolean isBannerReady(String band)
    {
        AdProvider provider = providers.get( band );
        // An unregistered band reports false rather than failing.
        return provider == null ? false : provider.isBannerReady();
    }

    public final synchronized boolean isInterstitialReady(String band)
    {
        AdProvider provider = providers.get( band );
        return provider == null ? false : provider.isInterstitialReady();
    }

    public final synchronized boolean isShown()
    {
        return shown;
    }

    public final synchronized boolean isRewardedReady(String band)
    {
        AdProvider provider = providers.get( band );
        return provider == null ? false : provider.isRewardedReady();
    }

    public final synchronized void pauseAll()
    {
        for (Map.Entry<String, AdProvider> entry : providers.entrySet())
        {
            AdProvider p = entry.getValue();
            // register accepts a null provider, so null entries are skipped here and in the other
            // loops.
            if (p != null)
            {
                p.pause();
            }
        }
    }

    public final synchronized void resumeAll()
    {
        for (Map.Entry<String, AdProvider> entry : providers.entrySet())
        {
            AdProvider p = entry.getValue();
            if (p != null)
            {
                p.resume();
            }
        }
    }

    public final synchronized void showBannerTop(String band)
    {
        // Example: with a top banner up, showBannerTop for an unregistered band still hides it and
        // leaves shown false.
        if ( shown ) {
            hideAll();
        }

        AdProvider provider = providers.get( band );
        if ( provider != null ) {
            provider.showBannerTop();
            shown = true;
        }
    }

    public final synchronized void showBannerBottom(String band)
    {
        if ( shown ) {
            hideAll();
        }

        AdProvider provider = providers.get( band );
        if ( provider != null ) {
            provider.showBannerBottom();
            shown = true;
        }
    }

    public final synchronized void hideAll()
    {
        for (Map.Entry<String, AdProvider> entry : providers.entrySet())
        {
            AdProvider p = entry.getValue();
            if (p != null)
            {
                p.hideBanner();
            }
        }
        shown = false;
    }

    public final synchronized void showInterstitial(String band)
    {
        AdProvider provider = providers.get( band );
        if ( provider != null ) {
            provider.showInterstitial();
        }
    }

    public final synchronized void showRewardedVideo(String band)
    {
        AdProvider provider = providers.get( band );
        if ( provider != null ) {
            provider.showRewardedVideo();
        }
    }
}
