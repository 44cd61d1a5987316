/*
 * Starts GameApp in Robolectric before each test and checks the platform services EzAppUtils
 * offers the native game. These cover static instances and views, app and device info, market
 * links, dialogs, toasts, gift cards, the reward video, alarms with their notifications, and the
 * signature hash. Helpers register installed packages and intent resolutions with the shadow
 * package manager so each branch can be reached. ShadowEzAppUtils records calls back into the
 * game, and the after-step destroys the activity unless the test already did.
 */
package com.valberia.oceanmania;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.monetization.IapAdManager;
import app.monetization.SignatureHelper;

import com.valberia.facebook.FacebookManager;
import com.valberia.helper.EzAppUtils;
import com.valberia.helper.ShadowEzAppUtils;
import com.valberia.helper.UserConsent;
import com.valberia.render.GameActivity;
import com.valberia.service.GameService;

import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
	private ActivityController<GameApp> controller;
	private GameApp app;

	@Before
	public void start() {
		// Calls recorded by earlier tests are static, so they are cleared first.
		ShadowEzAppUtils.calls.clear();
		controller = Robolectric.buildActivity(GameApp.class).setup();
		app = controller.get();
	}

	@After
	public void stop() {
		// destroyReleasesBilling destroys the activity itself, so the lifecycle calls are skipped
		// when it is already destroyed.
		if (!app.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PackageInfo install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		// GameApp.app is the activity started before the test, as the first test asserts.
		shadowOf(GameApp.app.getPackageManager()).installPackage(info);
		return info;
	}

	private static void resolves(String url, String packageName) {
		// Registered for an ACTION_VIEW intent on exactly this URL, so only that link resolves to
		// the package.
		ResolveInfo resolve = new ResolveInfo();
		resolve.activityInfo = new android.content.pm.ActivityInfo();
		resolve.activityInfo.packageName = packageName;
		resolve.activityInfo.name = packageName + ".Main";
		resolve.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		resolve.activityInfo.applicationInfo.packageName = packageName;
		shadowOf(GameApp.app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(url)), resolve);
	}

	@Test
	public void startShowsGameViewAndAdContainers() {
		assertSame(app, GameApp.app);
		assertSame(app, GameApp.instance);
		assertSame(app, GameActivity.instance);
		assertNotNull(IapAdManager.instance);
		assertNotNull(FacebookManager.instance);
		assertNotNull(UserConsent.instance);
		ViewGroup frame = app.findViewById(R.id.game_frame);
		for (int i = 0; i < frame.getChildCount(); i++) {
			View view = frame.getChildAt(i);
			// Prints each child of the game frame, with its resource entry name or "(game view)"
			// when it has no id; only the assertions below check the layout.
			System.out.println("GameApp shows " + view.getClass().getSimpleName() + " "
					+ (view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "(game view)"));
		}
		assertTrue(frame.getChildAt(0) instanceof GLSurfaceView);
		assertTrue(app.findViewById(R.id.ad_layout_top) instanceof ViewGroup);
		assertTrue(app.findViewById(R.id.ad_layout_bottom) instanceof ViewGroup);
	}

	@Test
	public void destroyReleasesBilling() {
		controller.pause().stop().destroy();
		// The first message logged under the GameApp tag on destroy must be the billing release.
		assertEquals("billing released", ShadowLog.getLogsForTag("GameApp").get(0).msg);
	}

	@Test
	public void appInfo() {
		assertTrue(EzAppUtils.getCachePath().endsWith("/"));
		// A package that is not installed reports PACKAGE_NOT_EXISTED rather than a version.
		assertEquals(EzAppUtils.PACKAGE_NOT_EXISTED, EzAppUtils.getLocalPackageVerCode("com.example.none"));
		assertFalse(EzAppUtils.isGoogleMarketExisted());
		// Installing the Play Store package changes the market check; its version code 80 is not
		// read back.
		install("com.android.vending", 80);
		assertTrue(EzAppUtils.isGoogleMarketExisted());
		assertTrue(EzAppUtils.isGameInstalled("com.android.vending"));
		assertEquals(1, EzAppUtils.getGameVersion());
		assertEquals("1.0", EzAppUtils.getGameVersionName());
		assertEquals("google_play", EzAppUtils.getGameChannel());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// getIMEI returns the device's ANDROID_ID setting.
		assertEquals("a1b2c3", EzAppUtils.getIMEI());
	}

	@Test
	public void marketLinksPreferThePlayStore() {
		String url = "market://details?id=com.example.game";
		// Nothing resolves the link yet, so no activity is started.
		EzAppUtils.invokeURLOnMarket(url);
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		resolves(url, "com.example.browser");
		EzAppUtils.invokeURLOnMarket(url);
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		// With only a browser resolving, the link opens as an implicit view intent with no
		// component.
		assertNull(started.getComponent());
		assertEquals(Uri.parse(url), started.getData());

		resolves(url, "com.android.vending");
		EzAppUtils.rate(url);
		idle();
		started = shadowOf(app).getNextStartedActivity();
		// Once the Play Store resolves, rate() targets its package explicitly, and only one
		// activity is started.
		assertEquals("com.android.vending", started.getComponent().getPackageName());
		assertEquals(Uri.parse(url), started.getData());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void updateDialogWebLinkAndShare() {
		String url = "https://example.com/game.apk";
		// With false, the dialog's positive button opens the download URL.
		EzAppUtils.showUpdateDialog(url, false);
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Uri.parse(url), shadowOf(app).getNextStartedActivity().getData());

		// With true, the negative button dismisses the dialog without starting anything.
		EzAppUtils.showUpdateDialog(url, true);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());

		EzAppUtils.share("Ocean", "Come and play");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// Sharing wraps a send intent in a chooser; the subject puts a fixed prefix before the
		// game name.
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("I Love This Game: Ocean", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Come and play", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void messageAndGiftCard() throws Exception {
		EzAppUtils.showMsg("Saved!");
		idle();
		assertEquals("Saved!", ShadowToast.getTextOfLatestToast());

		EzAppUtils.showGiftCardDialog();
		idle();
		// The dialog's view is the text field, so the key typed there is what reaches the game.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("GIFT-42");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The key arrives asynchronously on the render thread, hence the wait.
		assertTrue(ShadowEzAppUtils.await("onGiftCardKey GIFT-42"));
		assertTrue(ShadowEzAppUtils.threads.get(0).startsWith("GLThread"));
		idle();
		// The dialog stays open until the game reports the work done.
		assertTrue(dialog.isShowing());
		EzAppUtils.onGiftCardWorkDone();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void freeCoinsShowsTheIronSourceVideo() throws Exception {
		EzAppUtils.initAdVender("ironsource", "app-key", "");
		idle();
		EzAppUtils.freeCoins();
		// The reward callback is named by the ad vendor, ironsource here.
		idle();
		assertTrue(ShadowEzAppUtils.await("onRewardVideoDone ironsource"));
	}

	@Test
	public void timersAlarmAndNotify() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		long before = SystemClock.elapsedRealtime();
		EzAppUtils.registerLifeTimer(60);
		EzAppUtils.registerFishHungryTimer(120);
		EzAppUtils.registerDaysTimer();
		EzAppUtils.registerTomorrowTimer(3600);
		// The timers take seconds, turned into milliseconds: 60 s is 60000 ms, 3600 s is 3600000
		// ms, and the days timer fires after 604800000 ms, seven days.
		long[] delays = { 60000L, 120000L, 604800000L, 3600000L };
		assertEquals(4, alarms.getScheduledAlarms().size());
		// Registering the days timer stores the current time under LAST_DAYS_TIMER.
		long stored = app.getSharedPreferences(GameApp.PREFS, 0).getLong(GameApp.LAST_DAYS_TIMER, 0);
		assertEquals(ShadowSystem.currentTimeMillis(), stored);
		for (int i = 0; i < 4; i++) {
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(i);
			assertEquals(before + delays[i], alarm.getTriggerAtMs());
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			// Each alarm's saved intent goes straight to GameService, which must post a
			// notification; ids run 1 to 4 in registration order.
			Robolectric.buildService(GameService.class, fired).create().startCommand(0, 1);
		}
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		int[] expected = { R.string.notify_life, R.string.notify_fish_hungry, R.string.notify_days, R.string.notify_tomorrow };
		assertEquals(4, shadowOf(manager).getAllNotifications().size());
		for (int i = 0; i < 4; i++) {
			Notification n = shadowOf(manager).getNotification(i + 1);
			assertEquals(app.getString(expected[i]), n.extras.getString(Notification.EXTRA_TEXT));
		}
	}

	@Test
	public void signatureHashOfFirstCertificate() throws Exception {
		PackageInfo info = install(app.getPackageName(), 1);
		info.signatures = new Signature[] { new Signature("0a0b"), new Signature("0c0d") };
		byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(new byte[] { 10, 11 });
		// Only the first certificate is hashed: "0a0b" parses to bytes 10 and 11, whose SHA-1 is
		// Base64-encoded with default flags.
		assertEquals(Base64.encodeToString(sha1, Base64.DEFAULT), SignatureHelper.getSignatureHash());
	}
}
