/*
 * Posts the full-lives notification when its one-shot alarm fires. SetAlarm schedules a broadcast
 * to this receiver at now plus delay, and onReceive builds a notification whose tap opens
 * FootballFrenzy and posts it under a fixed id.
 */
package com.velvenia.footballfrenzy;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

public class NotificationSpawn extends BroadcastReceiver {  
	@SuppressWarnings("deprecation")
	@Override  
	public void onReceive(Context context, Intent intent) {  
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);  
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");     
		// The wake lock is held only while the notification is built and posted; finally releases
		// it even if building throws.
		wl.acquire();        
		try 
		{  

			Intent in = new Intent(context, FootballFrenzy.class);
			// If FootballFrenzy is already in the task, activities above it are closed instead of
			// a second copy being stacked.
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent pIntent = PendingIntent.getActivity(context, 0, in, 0);        

			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			Notification noti = new NotificationCompat.Builder(context)
			.setContentTitle("Football Frenzy")
			.setSmallIcon(R.drawable.icon)
			.setContentIntent(pIntent)
			.setContentText("You now have full lives! Tap here to play Football Frenzy")
			.setSound(alarmSound)
			.build();

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Hide the notification after its selected
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			// A fixed id of 0 makes each new post replace the earlier one rather than pile up.
			notificationManager.notify(0, noti);
		} 
		finally 
		{  
			wl.release();
		}  
	}   

	/**
	 * Delay is in milliseconds from now, and 0 fires at once. The matching PendingIntent makes a
	 * new schedule replace any pending one, so only the latest time applies, and CancelAlarm
	 * builds the same PendingIntent to clear it.
	 */
	public static void SetAlarm(Context context, long delay)   
	{  
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
		Intent i = new Intent(context, NotificationSpawn.class);  
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);  

		am.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + delay), pi);  
	}  

	public static void CancelAlarm(Context context)  
	{  
		Intent intent = new Intent(context, NotificationSpawn.class);  
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);  
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
		alarmManager.cancel(sender);  
	}     
}
