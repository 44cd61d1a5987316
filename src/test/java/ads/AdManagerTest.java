/*
 * Tests AdManager with fake providers that are always ready and append "band.call " to a shared
 * log. Each assertion therefore checks exactly which provider calls were made and in what order.
 * The tests cover replacement on register, ignored unknown bands, a single shown banner, and
 * pause, resume and hide reaching every provider.
 */
package ads;

import static org.junit.Assert.*;

import org.junit.Test;

public class AdManagerTest {
	final StringBuilder log = new StringBuilder();
	final AdManager ads = new AdManager();

	/** Ready for everything; logs "band.call " for each call. */
	class Fake extends AdProvider {
		Fake(String band) {
			// A null activity is enough, since the fakes never use it.
			super(null, band);
		}

		void log(String call) {
			log.append(name).append('.').append(call).append(' ');
		}

		public boolean isBannerReady() { return true; }
		public boolean isInterstitialReady() { return true; }
		public boolean isRewardedReady() { return true; }
		public void pause() { log("pause"); }
		public void resume() { log("resume"); }
		public void showBannerTop() { log("top"); }
		public void showBannerBottom() { log("bottom"); }
		public void hideBanner() { log("hide"); }
		public void showInterstitial() { log("full"); }
		public void showRewardedVideo() { log("video"); }
	}

	@Test
	public void registerReplacesAndUnknownBandIsIgnored() {
		// The first fake logs as "old", so its absence from the log shows that the second register
		// replaced it.
		ads.register("a", new Fake("old"));
		ads.register("a", new Fake("a"));
		assertTrue(ads.isBannerReady("a") && ads.isInterstitialReady("a") && ads.isRewardedReady("a"));
		assertFalse(ads.isBannerReady("x") || ads.isInterstitialReady("x") || ads.isRewardedReady("x"));
		ads.showInterstitial("x");
		ads.showRewardedVideo("x");
		ads.showBannerTop("x");
		assertFalse(ads.isShown());
		ads.showInterstitial("a");
		ads.showRewardedVideo("a");
		ads.pauseAll();
		assertEquals("a.full a.video a.pause ", log.toString());
	}

	@Test
	public void oneBannerAtATimeAndEveryProviderReached() {
		ads.register("a", new Fake("a"));
		ads.register("b", new Fake("b"));
		ads.showBannerTop("a");
		assertTrue(ads.isShown());
		ads.showBannerBottom("b");
		// Before b's banner shows at the bottom, every registered provider is hidden, a's first.
		assertEquals("a.top a.hide b.hide b.bottom ", log.toString());
		ads.showBannerTop("x");
		// A banner request for an unknown band leaves isShown false.
		assertFalse(ads.isShown());
		log.setLength(0);
		ads.pauseAll();
		ads.resumeAll();
		ads.hideAll();
		assertEquals("a.pause b.pause a.resume b.resume a.hide b.hide ", log.toString());
	}
}
