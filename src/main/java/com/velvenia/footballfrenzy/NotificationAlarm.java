/*
 * Runs the twice-daily life refill outside the game and schedules the full-lives notification.
 * SetAlarm arms a repeating broadcast back to this receiver. onReceive reads lifeCount and
 * stopTimeDay from the game's Cocos2dxPrefsFile, adds one life per whole hour elapsed up to five,
 * and asks NotificationSpawn to notify now or when the fifth life is due. It does nothing while
 * the game's package is in the foreground or when notificationOn is false.
 */
package com.velvenia.footballfrenzy;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import java.util.concurrent.TimeUnit;

public class NotificationAlarm extends BroadcastReceiver {  
	@Override  
	public void onReceive(Context context, Intent intent) {  
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);  
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");     
		// The partial wake lock keeps the CPU on for this work and is released in finally on every
		// exit, including the early returns.
		wl.acquire();        
		try {  

			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
			String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();

			SharedPreferences prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);

			if (foregroundTaskPackageName.equalsIgnoreCase("com.velvenia.footballfrenzy")){
				return;

			} else {
				boolean notificationOn = prefs.getBoolean("notificationOn", true);

				if (!notificationOn)
					return;
			}

			// Times are whole seconds since the epoch; a missing stopTimeDay defaults to now,
			// giving totalTime 0 and no new life.
			int currTimeDay = (int)(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
			int prevTimeDay = prefs.getInt("stopTimeDay", currTimeDay);

			int lifePeriodInSeconds = 3600; //one hour in seconds
			int totalTime = currTimeDay - prevTimeDay;

			// Whole hours only, capped at five: 10000 s elapsed with 2 lives gives addLife 2, so
			// life becomes 4, stopTimeDay advances 7200 s, and the 4-life branch schedules 3600 -
			// 2800 = 800 s ahead.
			int addLife = totalTime / lifePeriodInSeconds;
			if (addLife > 5) {
				addLife = 5;
			}


			SharedPreferences.Editor ed = prefs.edit();
			int life = prefs.getInt("lifeCount", 5);

			for (int i=0; i<addLife; i++) {
				if (life < 5){
					life++;
					ed.putInt("lifeCount", life);
					// Advancing by whole periods instead of jumping to now carries the partial
					// hour into the next check.
					prevTimeDay += lifePeriodInSeconds;
					ed.putInt("stopTimeDay", prevTimeDay);
				}
			}

			// With 5 lives the notification is set with no delay. With 4, it is set for when the
			// fifth life is due, 3600 - totalTime % 3600 seconds on. Any other count schedules nothing.
			if (life == 5) {
				NotificationSpawn.SetAlarm(context, 0);
			} else if (life == 4){
				int time = lifePeriodInSeconds - totalTime % lifePeriodInSeconds;

				NotificationSpawn.SetAlarm(context, TimeUnit.SECONDS.toMillis(time));
			}

			// Changes are written only here, after scheduling; the early returns above write
			// nothing.
			ed.commit();
		} finally {  
			wl.release();
		}  
	}   

	public static void SetAlarm(Context context)   
	{  
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
		Intent i = new Intent(context, NotificationAlarm.class);  
		// Request code 0 and the same explicit intent make this PendingIntent match the one
		// CancelAlarm builds, and setting it again replaces the alarm; the first trigger is now.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);  

		// repeats every 12 hours
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_DAY, pi);
	}  

	public static void CancelAlarm(Context context)  
	{  
		Intent intent = new Intent(context, NotificationAlarm.class);  
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);  
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
		alarmManager.cancel(sender);  
	}     
}
