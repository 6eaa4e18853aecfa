/*
 * Runs the FootballFrenzy activity under Robolectric and checks what its startup sets up, plus a
 * few of its helpers. The startup test reads the view shown as content, the static fields
 * GoogleBilling uses to reach the activity and its view, and the lives alarm armed through
 * AlarmManager, then drives the rest of the lifecycle. The other tests give isInternetAvailable
 * different active networks and watch for the no-connection dialog, and send single- and
 * multi-finger touches to a FootballFrenzyGLSurfaceView.
 */
package com.velvenia.footballfrenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Launches FootballFrenzy as Android would; the README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class FootballFrenzyTest {

	@Test
	public void startsWithTheGameViewAndArmsTheLivesAlarm() {
		// setup() runs create, start, postCreate, resume and visible, so everything onCreate wires
		// up is in place before the checks.
		ActivityController<FootballFrenzy> controller = Robolectric.buildActivity(FootballFrenzy.class).setup();
		FootballFrenzy activity = controller.get();

		assertTrue(shadowOf(activity).getContentView() instanceof FootballFrenzyGLSurfaceView);
		// Fails if onCreate shows a different view from the one it keeps in glSurfaceView.
		assertSame(activity.glSurfaceView, shadowOf(activity).getContentView());
		// GoogleBilling reaches the activity and view through these static fields, which onCreate
		// must fill.
		assertSame(activity.glSurfaceView, GoogleBilling.mGLSurfaceView);
		assertSame(activity, GoogleBilling.me);

		// Only the next alarm is checked: its PendingIntent must be aimed at the NotificationAlarm
		// receiver.
		ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(NotificationAlarm.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// The rest of the lifecycle and an arbitrary activity result carry no assertions; they
		// pass as long as nothing throws.
		controller.pause().saveInstanceState(new Bundle());
		activity.onActivityResult(1, 0, new Intent());
		controller.stop().destroy();
	}

	@Test
	public void internetIsAvailableOnlyOnAConnectedNetwork() {
		FootballFrenzy activity = Robolectric.setupActivity(FootballFrenzy.class);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A Wi-Fi network that reports CONNECTED counts as internet, and no dialog is raised for
		// it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(FootballFrenzy.isInternetAvailable());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// No active network at all must give false and raise the dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(FootballFrenzy.isInternetAvailable());
		AlertDialog noNetwork = assertAlertShown();

		// A network that is present but DISCONNECTED is refused too, and it raises a new dialog
		// rather than reusing the first one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(FootballFrenzy.isInternetAvailable());
		assertNotSame(noNetwork, assertAlertShown());
	}

	/**
	 * Returns the newest dialog after checking that it is showing and has the game's title, the
	 * no-connection message and an OK button.
	 */
	private AlertDialog assertAlertShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Football Frenzy", shadowOf(dialog).getTitle().toString());
		assertEquals("Failed to connect to internet\nPlease check your Internet Connection",
				shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		return dialog;
	}

	@Test
	public void extraFingersAreConsumedAndOtherTouchesGoToTheBaseView() {
		// The view is built directly rather than taken from the activity, so only its own touch
		// handling is exercised.
		FootballFrenzyGLSurfaceView view = new FootballFrenzyGLSurfaceView(Robolectric.setupActivity(FootballFrenzy.class));
		// Worked value: ACTION_POINTER_DOWN is 5 and ACTION_POINTER_INDEX_SHIFT is 8, so 5 | (1 <<
		// 8) = 261, meaning a second finger (pointer index 1) goes down.
		int secondFingerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, secondFingerDown, 0, 0, 0)));

		// A first finger reaches GLSurfaceView's own handling, which returns false while the view
		// is not clickable and true once it is.
		assertFalse(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
		view.setClickable(true);
		assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
	}
}
