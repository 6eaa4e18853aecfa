package com.velvenia.footballfrenzy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Re-arms the 12-hour alarm unless notificationOn is false in the game's "Cocos2dxPrefsFile", and
 * a missing value counts as on.
 */
public class NotificationAutoStart extends BroadcastReceiver {   
	@Override  
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		
		if (prefs.getBoolean("notificationOn", true)) {
			NotificationAlarm.SetAlarm(context);
		}
	}   
}
