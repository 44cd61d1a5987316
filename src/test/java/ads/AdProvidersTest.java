/*
 * Robolectric tests that start GameApp and call EzAppUtils as the game would. They check the
 * banner's moves between the two containers, the interstitial and rewarded flows, failing loads
 * offline and retries, and the consent form. Shown ads and forms are found as the latest alert
 * dialog and answered with its buttons. ShadowEzAppUtils records each callback to the game and its
 * thread, and await waits for a named call. idle() runs the main looper's posted tasks between
 * steps.
 */
package ads;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.valberia.helper.ShadowEzAppUtils.await;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;
import com.valberia.helper.EzAppUtils;
import com.valberia.helper.ShadowEzAppUtils;
import com.valberia.helper.UserConsent;
import com.valberia.oceanmania.GameApp;
import com.valberia.oceanmania.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ad providers and the consent form, driven as the game drives them through EzAppUtils. */
@RunWith(RobolectricTestRunner.class)
public class AdProvidersTest {
	/**
	 * The bands exercised for both interstitials and rewarded videos.
	 */
	static final String[] BANDS = { "admob", "applovin", "ironsource" };
	ActivityController<GameApp> game;

	@Before
	public void clear() {
		// The recorded calls are static, so they are cleared before each test. IronSource.consent
		// is nulled so a test sees only what its own start sent.
		ShadowEzAppUtils.calls.clear();
		IronSource.consent = null;
	}

	GameApp start() {
		// setup() takes the activity through create, start and resume. idle() then runs the work
		// those steps posted.
		game = Robolectric.buildActivity(GameApp.class).setup();
		idle();
		return game.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void initAll() {
		EzAppUtils.initAdVender("admob", "app", "unit");
		EzAppUtils.initAdVender("applovin", "", "");
		EzAppUtils.initAdVender("ironsource", "key", "");
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void bannerMovesBetweenContainersAndFollowsPauseResume() {
		GameApp app = start();
		// The unknown "unity" band is ignored. An admob init with an empty app id gives no banner
		// until it is initialised again with an app id.
		EzAppUtils.initAdVender("unity", "a", "b");
		EzAppUtils.initAdVender("admob", "", "unit");
		EzAppUtils.showBannerAtTop("unity");
		idle();
		assertFalse(EzAppUtils.hasBannerAvailable("admob") || EzAppUtils.hasBannerShown());
		EzAppUtils.initAdVender("admob", "app", "unit");
		idle();
		assertTrue(EzAppUtils.hasBannerAvailable("admob"));
		ViewGroup top = app.findViewById(R.id.ad_layout_top), bottom = app.findViewById(R.id.ad_layout_bottom);
		EzAppUtils.showBannerAtTop("admob");
		idle();
		View banner = top.getChildAt(0);
		assertTrue(banner instanceof AdView && EzAppUtils.hasBannerShown());
		EzAppUtils.showBannerAtBottom("admob");
		idle();
		// The same AdView moves between containers rather than being rebuilt.
		assertTrue(top.getChildCount() == 0 && bottom.getChildAt(0) == banner);
		EzAppUtils.hideAllBanners();
		idle();
		assertFalse(bottom.getChildCount() > 0 || EzAppUtils.hasBannerShown());
		// The band-less banner calls act on the admob banner shown earlier.
		EzAppUtils.showAdTop();
		idle();
		assertTrue(top.getChildAt(0) == banner && EzAppUtils.isAdShown());
		EzAppUtils.showAdBottom();
		idle();
		assertTrue(top.getChildCount() == 0 && bottom.getChildAt(0) == banner);
		game.pause();
		// Pausing the activity disables the banner view, and resuming enables it again.
		assertFalse(banner.isEnabled());
		game.resume();
		assertTrue(banner.isEnabled());
		EzAppUtils.hideAd();
		idle();
		assertFalse(bottom.getChildCount() > 0 || EzAppUtils.isAdShown());
	}

	@Test
	public void interstitialsShowAndReloadAndAdmobReportsConversion() throws Exception {
		start();
		initAll();
		assertTrue(EzAppUtils.isFullAdReady() && EzAppUtils.hasInterstitialAvailable("applovin")
				&& EzAppUtils.hasInterstitialAvailable("ironsource"));
		// showFullAd shows the admob interstitial, which reports a conversion start. The dialog's
		// positive button completes it and reports the success.
		assertTrue(EzAppUtils.showFullAd());
		idle();
		assertTrue(await("onConversionStart ad_insterstitial_admob"));
		dialog().getButton(BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(await("onConversionSuccess ad_insterstitial_admob"));
		assertTrue(EzAppUtils.isFullAdReady());
		EzAppUtils.showInterstitial("applovin");
		EzAppUtils.showInterstitial("ironsource");
		// Availability drops as soon as an ad is shown and returns once idle() has run the reload.
		assertFalse(EzAppUtils.hasInterstitialAvailable("applovin") || EzAppUtils.hasInterstitialAvailable("ironsource"));
		idle();
		assertTrue(EzAppUtils.hasInterstitialAvailable("applovin") && EzAppUtils.hasInterstitialAvailable("ironsource"));
	}

	@Test
	public void rewardedVideosReachTheGameOnTheRenderThreadAndReload() throws Exception {
		start();
		initAll();
		EzAppUtils.showRewardedVideo("applovin");
		// The negative button closes the video early, so no reward reaches the game.
		dialog().getButton(BUTTON_NEGATIVE).performClick(); // closed early: no reward
		idle();
		for (String band : BANDS) {
			assertTrue(band, EzAppUtils.hasRewardedVideoAvailable(band));
			EzAppUtils.showRewardedVideo(band);
			// Advancing the main looper clock by 15 seconds lets each video play to its end.
			shadowOf(Looper.getMainLooper()).idleFor(15, SECONDS);
			assertTrue(band, await("onRewardVideoDone " + band) && EzAppUtils.hasRewardedVideoAvailable(band));
		}
		assertTrue(await("onRewardVideoClosed admob"));
		// Four calls: onRewardVideoDone for each of the three bands plus onRewardVideoClosed for
		// admob. The early-closed applovin video adds none.
		assertEquals(4, ShadowEzAppUtils.calls.size());
		for (String thread : ShadowEzAppUtils.threads) {
			// The GLThread prefix shows each callback went through runOnRenderThread.
			assertTrue(thread, thread.startsWith("GLThread"));
		}
	}

	@Test
	public void offlineLoadsFailNothingShowsAndRetriesComeAfter30And45Seconds() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network every ad load fails.
		shadowOf(cm).setActiveNetworkInfo(null);
		GameApp app = start();
		assertFalse(IronSource.consent || AppLovinPrivacySettings.hasUserConsent(app));
		initAll();
		for (String band : BANDS) {
			assertFalse(band, EzAppUtils.hasInterstitialAvailable(band) || EzAppUtils.hasRewardedVideoAvailable(band));
			EzAppUtils.showInterstitial(band);
			EzAppUtils.showRewardedVideo(band);
		}
		assertFalse(EzAppUtils.hasBannerAvailable("admob") || EzAppUtils.showFullAd());
		idle();
		// The short sleep lets background work finish. No dialog appears and the game receives no
		// call.
		Thread.sleep(100);
		assertTrue(dialog() == null && ShadowEzAppUtils.calls.isEmpty());
		shadowOf(cm).setActiveNetworkInfo(network);
		// Real sleeps are used for the retries. After 31 seconds only the admob rewarded video is
		// back; after 15 more the interstitials are too, matching retries at 30 and 45 seconds.
		Thread.sleep(31000);
		idle();
		assertTrue(EzAppUtils.hasRewardedVideoAvailable("admob"));
		assertFalse(EzAppUtils.isFullAdReady() || EzAppUtils.hasInterstitialAvailable("applovin"));
		Thread.sleep(15000);
		idle();
		assertTrue(EzAppUtils.isFullAdReady() && EzAppUtils.hasInterstitialAvailable("applovin")
				&& EzAppUtils.hasInterstitialAvailable("ironsource"));
	}

	@Test
	public void consentFormChoiceIsStoredAndSentAndStoredStatusIsSentAtStart() {
		GameApp app = start();
		// An EEA user gets the consent form at start; the negative button declines.
		assertTrue(UserConsent.instance.isEEAUser());
		dialog().getButton(BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(IronSource.consent || AppLovinPrivacySettings.hasUserConsent(app));
		// Reopening the form and accepting sends consent to both IronSource and AppLovin.
		UserConsent.instance.changeConsentForm();
		idle();
		AlertDialog form = dialog();
		form.getButton(BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(IronSource.consent && AppLovinPrivacySettings.hasUserConsent(app));
		IronSource.consent = null;
		// A restart sends the stored consent again without a new dialog, so the latest dialog is
		// still the earlier form.
		start();
		assertTrue(IronSource.consent && dialog() == form);
		// A stored NON_PERSONALIZED status makes the next start send no consent and show no form.
		ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
		start();
		assertFalse(IronSource.consent || AppLovinPrivacySettings.hasUserConsent(app) || dialog() != form);
	}
}
