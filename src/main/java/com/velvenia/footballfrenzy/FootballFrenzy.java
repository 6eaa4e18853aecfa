/*
 * Runs the game as a Cocos2d-x activity and connects its Java services to it. onCreate registers
 * the activity with GoogleBilling and with the static helpers here, arms NotificationAlarm,
 * creates the Facebook plugin and starts the ad bridge. Lifecycle, saved-state and activity-result
 * callbacks are passed on to the Facebook plugin, and activity results also reach the billing
 * helper while one exists. isInternetAvailable lets other code check connectivity and warn the
 * player.
 */
package com.velvenia.footballfrenzy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.velvenia.AdmobX.AdmobXBridge;
import com.velvenia.FacebookX.FacebookConnectPlugin;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class FootballFrenzy extends Cocos2dxActivity {
	static {
		// Loaded in a static block so the native methods, such as
		// GoogleBilling.nativeactionFinished, are bound before any instance runs.
		System.loadLibrary("cocos2dcpp");
	}
	/**
	 * Set in onCreate; isInternetAvailable and showAlert dereference it, so calling them before
	 * the activity is created fails.
	 */
	static Cocos2dxActivity s_activity = null;
	protected Cocos2dxGLSurfaceView glSurfaceView;
	protected FacebookConnectPlugin facebookLoginPlugin = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoogleBilling.setup(this, glSurfaceView);
		s_activity = this;
		// Re-arms the repeating refill alarm on every creation; the matching PendingIntent
		// replaces the existing alarm rather than adding another.
		NotificationAlarm.SetAlarm(this);
		
		facebookLoginPlugin = new FacebookConnectPlugin(this);
		facebookLoginPlugin.onCreate(savedInstanceState);
		
		AdmobXBridge.initAdmobXBridge(this);
	}
	protected void onPause() {
	    super.onPause();
	    facebookLoginPlugin.onPause();
	  }

	protected void onResume() {
		super.onResume();
		facebookLoginPlugin.onResume();
	}
	  
	protected void onDestroy() {
		super.onDestroy();
		facebookLoginPlugin.onDestory();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		facebookLoginPlugin.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		facebookLoginPlugin.onActivityResult(requestCode, resultCode, data);

		// mHelper is null until GoogleBilling.init runs and again after GoogleBilling.stop, so
		// purchase results (request code 10001) reach it only while billing is live.
		if (GoogleBilling.mHelper != null)
		{
			GoogleBilling.mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	public static boolean isInternetAvailable() {
		// Starts true and drops to false, with an alert, when there is no active network, or it is
		// not connected, or not available.
		boolean ret = true;
		ConnectivityManager conMgr =  (ConnectivityManager)s_activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo == null){
			showAlert();
			ret = false;
		} else if(!netInfo.isConnected()) {
			showAlert();
			ret = false;
		} else if(!netInfo.isAvailable()) {
			showAlert();
			ret = false;
		}

		return ret;
	}
	
	private static void showAlert(){
		// Posts the dialog to the UI thread, so the check also works when called off that thread.
		s_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{	
				new AlertDialog.Builder(s_activity)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.setTitle("Football Frenzy")
				.setMessage("Failed to connect to internet\nPlease check your Internet Connection")
				.show();
			}
		});
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// Built as FootballFrenzyGLSurfaceView so extra-finger presses are filtered; the chooser
		// below asks for 5-6-5 colour bits, no alpha, a 16-bit depth buffer and 8 stencil bits.
		glSurfaceView = new FootballFrenzyGLSurfaceView(this);
		
		// FootballFrenzy should create stencil buffer
		
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
		return glSurfaceView;
	}
}
