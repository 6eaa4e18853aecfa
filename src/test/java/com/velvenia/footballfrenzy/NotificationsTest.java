/*
 * Exercises the receivers that top up lives while the game is closed: the repeating
 * NotificationAlarm, NotificationSpawn, which posts the full-lives notice, and
 * NotificationAutoStart, which runs on boot. They share state through the game's preferences file
 * under lifeCount, stopTimeDay (seconds) and notificationOn. Each test starts with another app's
 * task on top, because the alarm leaves lives alone while the game is in front. Alarms are found
 * again in AlarmManager by the receiver their PendingIntent targets.
 */
package com.velvenia.footballfrenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	Application context;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The test writes and reads the same file name and keys that the receivers use.
		prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		inFront("com.other.app");
	}

	/**
	 * Makes the named package the top task that ActivityManager reports as running.
	 */
	private void inFront(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf(context.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
	}

	/**
	 * Returns the first scheduled alarm aimed at the receiver class, or null if there is none; the
	 * alarm stays scheduled.
	 */
	private static ScheduledAlarm alarmFor(Class<?> receiver) {
		AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				return alarm;
			}
		}
		return null;
	}

	/** Sets lives and the time they were last counted, then lets the 12-hour alarm fire. */
	private void alarmFires(int lives, int secondsAgo) {
		// The expected values below depend on the Robolectric clock not moving between this read
		// and the receiver's.
		long nowSeconds = ShadowSystem.currentTimeMillis() / 1000;
		prefs.edit().putInt("lifeCount", lives).putInt("stopTimeDay", (int) nowSeconds - secondsAgo).commit();
		new NotificationAlarm().onReceive(context, new Intent(context, NotificationAlarm.class));
	}

	@Test
	public void alarmLeavesLivesAloneWithTheGameInFrontOrNotificationsOff() {
		// With the game on top, or with notificationOn false, lives stay at 2 and no full-lives
		// notice is scheduled.
		inFront("com.velvenia.footballfrenzy");
		alarmFires(2, 7300);
		assertEquals(2, prefs.getInt("lifeCount", 0));

		inFront("com.other.app");
		prefs.edit().putBoolean("notificationOn", false).commit();
		alarmFires(2, 7300);
		assertEquals(2, prefs.getInt("lifeCount", 0));
		assertNull(alarmFor(NotificationSpawn.class));
	}

	@Test
	public void alarmGivesALifePerHourAndSchedulesTheFullLivesNotice() {
		// Worked case: 3700 s is one whole hour (3600) plus 100 s, so one life is added (1 → 2),
		// and no notice is scheduled at this count.
		alarmFires(1, 3700);
		assertEquals(2, prefs.getInt("lifeCount", 0));
		assertNull(alarmFor(NotificationSpawn.class));

		int now = (int) (ShadowSystem.currentTimeMillis() / 1000);
		// 7300 s = 2 × 3600 + 100 gives two lives (2 → 4); stopTimeDay moves forward by the two
		// counted hours to now − 100, keeping the 100 s remainder, and the notice fires after 3600
		// − 100 = 3500 s.
		alarmFires(2, 7300);
		assertEquals(4, prefs.getInt("lifeCount", 0));
		assertEquals(now - 100, prefs.getInt("stopTimeDay", 0));
		assertEquals(ShadowSystem.currentTimeMillis() + 3500 * 1000L, alarmFor(NotificationSpawn.class).getTriggerAtMs());

		// Six hours would give six lives, but the count stops at 5, so only two are added (3 → 5);
		// stopTimeDay advances by just those two hours to now − 4 h, and the notice is due at
		// once.
		alarmFires(3, 6 * 3600);
		assertEquals(5, prefs.getInt("lifeCount", 0));
		assertEquals(now - 4 * 3600, prefs.getInt("stopTimeDay", 0));
		assertEquals(ShadowSystem.currentTimeMillis(), alarmFor(NotificationSpawn.class).getTriggerAtMs());
	}

	@Test
	public void livesAlarmRepeatsEveryTwelveHoursUntilCancelled() {
		// Armed as RTC_WAKEUP for now, repeating every 12 × 60 × 60 × 1000 = 43 200 000 ms.
		NotificationAlarm.SetAlarm(context);
		ScheduledAlarm alarm = alarmFor(NotificationAlarm.class);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(ShadowSystem.currentTimeMillis(), alarm.getTriggerAtMs());
		assertEquals(12 * 60 * 60 * 1000L, alarm.getIntervalMs());

		NotificationAlarm.CancelAlarm(context);
		assertNull(alarmFor(NotificationAlarm.class));
	}

	@Test
	public void bootRearmsTheLivesAlarmUnlessNotificationsAreOff() {
		// With notificationOn false the boot receiver arms nothing; once it is true, the lives
		// alarm is armed again.
		prefs.edit().putBoolean("notificationOn", false).commit();
		new NotificationAutoStart().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(alarmFor(NotificationAlarm.class));

		prefs.edit().putBoolean("notificationOn", true).commit();
		new NotificationAutoStart().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNotNull(alarmFor(NotificationAlarm.class));
	}

	@Test
	public void fullLivesNoticeOpensTheGame() {
		new NotificationSpawn().onReceive(context, new Intent(context, NotificationSpawn.class));
		Notification notice = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(0);
		assertEquals("Football Frenzy", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("You now have full lives! Tap here to play Football Frenzy",
				notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, notice.getSmallIcon().getResId());
		// The notice clears itself once tapped, and its tap opens FootballFrenzy with
		// FLAG_ACTIVITY_CLEAR_TOP, which closes any activities above an existing FootballFrenzy in
		// its task.
		assertTrue((notice.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
		assertTrue(shadowOf(notice.contentIntent).isActivityIntent());
		assertEquals(FootballFrenzy.class.getName(), tap.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void fullLivesNoticeIsScheduledAfterTheDelayUntilCancelled() {
		// The delay is in milliseconds: the trigger is now + 90 000 ms, that is 90 s ahead.
		NotificationSpawn.SetAlarm(context, 90000);
		assertEquals(ShadowSystem.currentTimeMillis() + 90000, alarmFor(NotificationSpawn.class).getTriggerAtMs());

		NotificationSpawn.CancelAlarm(context);
		assertNull(alarmFor(NotificationSpawn.class));
	}
}
