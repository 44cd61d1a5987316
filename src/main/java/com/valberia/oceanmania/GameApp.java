/*
 * The launcher activity. onCreate puts the GL game view into the layout's frame, then creates the
 * IapAdManager and FacebookManager singletons and the consent object. Resume and pause reach both
 * managers after the superclass has handled the GL view. Activity results go to billing first and
 * only then to Facebook. The class also builds the billing alert dialogs, runs the gift card
 * dialog and stores the days timer.
 */
package com.valberia.oceanmania;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.monetization.IapAdManager;

import com.valberia.facebook.FacebookManager;
import com.valberia.helper.EzAppUtils;
import com.valberia.helper.UserConsent;
import com.valberia.render.GameActivity;

/**
 * The launcher activity: the game view with the two ad containers over it, and the app-wide
 * managers the game reaches through EzAppUtils.
 */
public class GameApp extends GameActivity {
	/**
	 * Both fields are set to the same activity in onCreate, as is GameActivity.instance.
	 */
	public static GameApp app = null;
	public static GameApp instance = null;

	static final String PREFS = "game";
	static final String LAST_DAYS_TIMER = "last_days_timer";

	private AlertDialog giftCardDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;
		instance = this;

		// Index 0 places the game view first in the frame, so the frame's other children are drawn
		// over it.
		setContentView(R.layout.game_app);
		((ViewGroup) findViewById(R.id.game_frame)).addView(gameView, 0);

		// A new pair of managers is made on each onCreate, so the static fields always refer to
		// the latest activity's managers.
		IapAdManager.instance = new IapAdManager(this);
		FacebookManager.instance = new FacebookManager(this);
		new UserConsent(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IapAdManager.instance.onResume();
		FacebookManager.instance.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		IapAdManager.instance.onPause();
		FacebookManager.instance.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing looks at the result first; what it does not claim belongs to Facebook.
		if (!IapAdManager.instance.onActivityResult(requestCode, resultCode, data)) {
			FacebookManager.instance.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Billing is released before super.onDestroy tears the activity down.
		IapAdManager.instance.releaseBilling(this);
		super.onDestroy();
	}

	public void onBillingReleased() {
		Log.d("GameApp", "billing released");
	}

	/**
	 * 1: billing has not finished its setup, 2: billing is not available.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			return new AlertDialog.Builder(this).setTitle(R.string.billing_not_ready_title)
					.setMessage(R.string.billing_not_ready_message)
					.setPositiveButton(android.R.string.ok, null).create();
		} else if (id == 2) {
			return new AlertDialog.Builder(this).setTitle(R.string.billing_unavailable_title)
					.setMessage(R.string.billing_unavailable_message)
					.setPositiveButton(android.R.string.ok, null).create();
		}
		// Any other id falls back to the platform's default handling.
		return super.onCreateDialog(id);
	}

	public void showOfferWall() {
		// The offer wall is the "ironsource" rewarded video.
		IapAdManager.instance.showRewardedVideo("ironsource");
	}

	/**
	 * The dialog stays open after OK while the game checks the code; finishGiftCard closes it.
	 */
	public void showGiftCard() {
		final EditText code = new EditText(this);
		code.setHint(R.string.gift_card_hint);
		giftCardDialog = new AlertDialog.Builder(this).setTitle(R.string.gift_card_title)
				.setView(code).setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, null).show();
		// getButton returns the button only after show(). Replacing its listener drops the default
		// dismiss-on-click, so OK leaves the dialog open.
		giftCardDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The text is read on the UI thread, then only the string is handed to the
						// render thread, where the game code runs.
						final String key = code.getText().toString();
						runOnRenderThread(new Runnable() {
							@Override
							public void run() {
								EzAppUtils.onGiftCardKey(key);
							}
						});
					}
				});
	}

	public void finishGiftCard() {
		// The null check makes extra calls, or a call with no dialog open, do nothing.
		if (giftCardDialog != null) {
			giftCardDialog.dismiss();
			giftCardDialog = null;
		}
	}

	public void setLastDaysTimer(long time) {
		// apply() writes in the background. The value lands in the "game" preferences under
		// "last_days_timer".
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putLong(LAST_DAYS_TIMER, time).apply();
	}
}
