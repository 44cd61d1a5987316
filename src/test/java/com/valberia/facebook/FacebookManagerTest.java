/*
 * Tests FacebookManager against the activity results and GraphRequest.graph answers set up here:
 * login and logout, pausing during login, fetching friends, sharing, game requests and app
 * invites. A proxy listener turns every callback into an entry in events. expect() compares that
 * list, then clears it, so each check covers only the callbacks since the previous one. answer()
 * delivers a result to the screen FacebookManager opened for one.
 */
package com.valberia.facebook;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.valberia.oceanmania.GameApp;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest {
	private final List<String> events = new ArrayList<>();
	private ActivityController<GameApp> app;
	private FacebookManager fb;

	@Before
	public void setUp() {
		// The token and the graph answers are static, so both are reset before the activity
		// starts.
		AccessToken.setCurrentAccessToken(null);
		GraphRequest.graph.clear();
		app = Robolectric.buildActivity(GameApp.class).setup();
		fb = FacebookManager.instance;
		fb.addListener((FacebookManager.FacebookListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {FacebookManager.FacebookListener.class},
				(p, m, a) -> {
					if (m.getName().equals("onFetchFailed")) {
						fb.fetchFriends(); // a retry while the failed batch ends is ignored
					}
					// Entries are the method name with its arguments in brackets, e.g.
					// onLoginStateChanged[true], or the bare name for a call with no arguments,
					// for which the proxy receives a null array.
					return events.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
				}));
	}

	/** Answers the last screen opened for a result; returns the intent that opened it. */
	private Intent answer(int code, Intent data) {
		// Takes the next intent started for a result, so successive calls answer screens in the
		// order they were opened.
		Intent screen = shadowOf(app.get()).getNextStartedActivityForResult().intent;
		shadowOf(app.get()).receiveResult(screen, code, data);
		return screen;
	}

	private void logIn() {
		fb.logIn();
		answer(RESULT_OK, new Intent().putExtra("user_id", "1"));
	}

	private void expect(String... e) {
		assertEquals(Arrays.asList(e), events);
		events.clear();
	}

	@Test
	public void logInAndOut() {
		fb.logIn();
		// The login screen is open but unanswered, so the user is not logged in yet.
		assertFalse(FacebookManager.isLoggedIn());
		Intent screen = answer(RESULT_OK, new Intent().putExtra("user_id", "1"));
		assertEquals("com.facebook.LOGIN", screen.getAction());
		assertTrue(FacebookManager.isLoggedIn());
		expect("onLoggedIn", "onLoginStateChanged[true]");
		fb.logOut();
		assertFalse(FacebookManager.isLoggedIn());
		expect("onLoggedOut", "onLoginStateChanged[false]");
		fb.logIn();
		// A cancelled login produces no callback; an error extra produces only onMessage with its
		// text.
		answer(RESULT_CANCELED, null);
		fb.logIn();
		answer(RESULT_OK, new Intent().putExtra("error", "denied"));
		assertFalse(FacebookManager.isLoggedIn());
		expect("onMessage[denied]");
	}

	@Test
	public void loginResultWhilePausedIsReportedOnResume() {
		fb.logIn();
		// While paused, onLoggedIn is reported at once but onLoginStateChanged waits for resume.
		app.pause();
		answer(RESULT_OK, new Intent().putExtra("user_id", "1"));
		expect("onLoggedIn");
		app.resume();
		expect("onLoginStateChanged[true]");
	}

	private static JSONObject user(String id, String name, String url) throws Exception {
		JSONObject u = new JSONObject().put("id", id).put("name", name).put("email", "x");
		// The picture URL nests under picture.data.url; with a null url the user gets no picture
		// field.
		return url == null ? u : u.put("picture", new JSONObject("{data:{url:'" + url + "'}}"));
	}

	/**
	 * Two back-to-back calls before the looper runs must yield a single batch of callbacks, so the
	 * duplicate fetch is ignored.
	 */
	private void fetch(String... e) {
		fb.fetchFriends();
		fb.fetchFriends();
		shadowOf(Looper.getMainLooper()).idle();
		expect(e);
	}

	@Test
	public void fetchFriends() throws Exception {
		// Not logged in, so fetching produces no callback.
		fetch();
		logIn();
		events.clear();
		GraphRequest.graph.put("1", user("1", "Ann", "a.jpg"));
		// The user's own profile is answered but not the friends list, so the fetch fails.
		fetch("onFetchFailed");
		GraphRequest.graph.put("1/friends", new JSONObject().put("data",
				new org.json.JSONArray().put(user("2", "Bob", "b.jpg"))));
		// The loaded string lists the user, then each friend, as id{name{picture-url}.
		fetch("onFriendsLoaded[1{Ann{a.jpg}2{Bob{b.jpg}]");
		GraphRequest.graph.get("1/friends").getJSONArray("data").put(user("3", "Cy", null));
		// A friend without a picture makes the whole fetch fail.
		fetch("onFetchFailed");
	}

	@Test
	public void shareLink() {
		fb.shareLink("T", "C", "D", "http://l", "http://p");
		// Without the Facebook app package installed, sharing shows this toast and starts nothing.
		assertEquals("you can't share photo, please install or update your facebook app.",
				ShadowToast.getTextOfLatestToast());
		PackageInfo fbApp = new PackageInfo();
		fbApp.packageName = "com.facebook.katana";
		shadowOf(app.get().getPackageManager()).installPackage(fbApp);
		fb.shareLink("T", "C", "D", "http://l", "http://p");
		Intent share = shadowOf(app.get()).getNextStartedActivity();
		assertEquals("com.facebook.SHARE", share.getAction());
		// The second argument is not among the checked extras.
		assertEquals("T D http://l http://p", share.getStringExtra("title") + " "
				+ share.getStringExtra("description") + " " + share.getStringExtra("link") + " "
				+ share.getStringExtra("picture"));
	}

	@Test
	public void sendGameRequest() {
		fb.sendGameRequest("11,22", "T", "M", "d");
		Intent screen = answer(RESULT_OK, new Intent().putExtra("request", "7")
				.putExtra("to", new String[] {"11", "22"}));
		assertEquals("11,22 T M d", screen.getStringExtra("to") + " "
				+ screen.getStringExtra("title") + " " + screen.getStringExtra("message") + " "
				+ screen.getStringExtra("data"));
		// The request id comes first, then the recipients joined by commas, then the data.
		expect("onRequestSent[7, 11,22, d]");
		fb.sendGameRequest("11", "T", "M", "d");
		answer(RESULT_CANCELED, null);
		fb.sendGameRequest("11", "T", "M", "d");
		answer(RESULT_OK, new Intent().putExtra("error", "e"));
		// A cancel and an error result both report onRequestCancelled.
		expect("onRequestCancelled", "onRequestCancelled");
	}

	@Test
	public void sendAppInvite() {
		fb.sendAppInvite("T", "M");
		Intent screen = answer(RESULT_OK, new Intent().putExtra("request", "8"));
		// The invite screen is limited by this filter.
		assertEquals("APP_NON_USERS", screen.getStringExtra("filters"));
		expect("onRequestSucceeded");
		fb.sendAppInvite("T", "M");
		answer(RESULT_OK, new Intent().putExtra("request", ""));
		fb.sendAppInvite("T", "M");
		answer(RESULT_CANCELED, null);
		fb.sendAppInvite("T", "M");
		answer(RESULT_OK, new Intent().putExtra("error", "e"));
		// An empty request id, a cancel and an error each report onRequestFailed.
		expect("onRequestFailed", "onRequestFailed", "onRequestFailed");
	}
}
