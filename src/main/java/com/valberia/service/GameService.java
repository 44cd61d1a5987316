/*
 * Schedules game timers as AlarmManager alarms that start this service. onStartCommand maps the
 * timer id to a message, posts it as a notification whose id is the timer, then stops. Each timer
 * kind has its own request code, so each kind has one pending alarm.
 */
package com.valberia.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.valberia.oceanmania.GameApp;
import com.valberia.oceanmania.R;

/**
 * Game timers: each one is an alarm that starts this service after the given number of seconds,
 * and the service then posts a notification that tells which timer ended.
 */
public class GameService extends Service {
	static final String EXTRA_TIMER = "timer";
	static final String CHANNEL = "timers";
	/**
	 * These ids double as PendingIntent request codes and notification ids; 0 means unknown.
	 */
	static final int LIFE = 1;
	static final int FISH_HUNGRY = 2;
	static final int DAYS = 3;
	static final int TOMORROW = 4;

	public static void startLifeTimer(Context context, int seconds) {
		schedule(context, LIFE, seconds);
	}

	public static void startFishHungryTimer(Context context, int seconds) {
		schedule(context, FISH_HUNGRY, seconds);
	}

	public static void startDaysTimer(Context context, long seconds) {
		schedule(context, DAYS, seconds);
	}

	public static void startTomorrowTimer(Context context, int seconds) {
		schedule(context, TOMORROW, seconds);
	}

	private static void schedule(Context context, int timer, long seconds) {
		Intent intent = new Intent(context, GameService.class).putExtra(EXTRA_TIMER, timer);
		// Same timer kind gives the same PendingIntent, so set() replaces the earlier alarm of
		// that kind. For example, two startLifeTimer calls leave only the second one pending.
		PendingIntent pending = PendingIntent.getService(context, timer, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Elapsed realtime counts through sleep and ignores clock changes. Milliseconds are
		// computed as a long: 3,000,000 seconds gives 3,000,000,000 ms.
		alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + seconds * 1000L,
				pending);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra gives 0, which posts nothing.
		int timer = (intent == null) ? 0 : intent.getIntExtra(EXTRA_TIMER, 0);
		int text = timer == LIFE ? R.string.notify_life
				: timer == FISH_HUNGRY ? R.string.notify_fish_hungry
				: timer == DAYS ? R.string.notify_days
				: timer == TOMORROW ? R.string.notify_tomorrow : 0;
		if (text != 0) {
			notify(timer, getString(text));
		}
		// stopSelf(startId) stops the service only if no newer start has arrived.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void notify(int timer, String text) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Runs on every notification from API 26. Creating an existing channel again does not
			// reset its importance.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, GameApp.class),
				PendingIntent.FLAG_IMMUTABLE);
		// Using the timer as id means a new notification of the same kind replaces the previous
		// one.
		manager.notify(timer, builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(R.string.app_name)).setContentText(text)
				.setContentIntent(open).setAutoCancel(true).build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
