/*
 * Checks that one GCM push with a message extra makes GCMIntentService post a notification titled
 * with the app name, with the message as text and ticker, vibrate for 3000 ms, toast the message
 * and broadcast it under GCMUtilites' display action. The service is built and started directly
 * with the RECEIVE intent, and the checks then wait for its work.
 */
package com.callalin.kartriderrushplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	@Test
	public void pushedMessageVibratesToastsBroadcastsAndNotifies() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "race at 8");
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// IntentService work runs on its own thread, so this polls up to 100 times at 50 ms, about
		// five seconds, for the first notification before reading it.
		for (int i = 0; i < 100 && shadowOf(manager).size() == 0; i++) {
			Thread.sleep(50);
		}
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals(app.getString(com.callalin.kartriderrush.R.string.app_name), shadowOf(notification).getContentTitle().toString());
		assertEquals("race at 8", shadowOf(notification).getContentText().toString());
		assertEquals("race at 8", notification.tickerText.toString());

		assertEquals(3000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// Runs the tasks queued on the main looper, so a toast queued there by the service is
		// shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("race at 8", ShadowToast.getTextOfLatestToast());
		Intent shown = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(GCMUtilites.DISPLAY_MESSAGE_ACTION, shown.getAction());
		assertEquals("race at 8", shown.getStringExtra(GCMUtilites.EXTRA_MESSAGE));
	}
}
