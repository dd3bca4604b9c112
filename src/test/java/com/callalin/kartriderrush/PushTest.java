/*
 * Checks the push flow as Unity drives it. AskRegistDeviceGCMPush shows a dialog whose answer
 * reaches Unity as SavePushAccept with 1 or 0. requestRegistrationId goes through GCMRegistrar
 * until GCMIntentService gets the delivery, and Unity then receives the registration id through
 * stage.OnRegistPush.
 */
package com.callalin.kartriderrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import com.callalin.kartriderrushplus.GCMIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private KartRiderRushActivity game() {
		return Robolectric.buildActivity(KartRiderRushActivity.class).setup().get();
	}

	/** Runs the intent that GCM delivered through the program's own service, as Android would. */
	static void deliverToService() throws InterruptedException {
		// GCM hands its result to the app asynchronously, so this polls the started services up to
		// 100 times, 50 ms apart, about five seconds.
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = null;
		for (int i = 0; i < 100 && (intent = shadowOf(app).getNextStartedService()) == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull("GCM delivered nothing to the service", intent);
		// The delivery must target the app's own GCMIntentService and not some other service.
		assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
		// Robolectric does not run a started service by itself; building it and calling
		// startCommand with flags 0 and start id 1 runs its handling here.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void askDialogSavesTheUsersChoice() {
		KartRiderRushActivity game = game();
		game.AskRegistDeviceGCMPush();
		// The dialog appears only once main-looper work has run.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.title_push), shadowOf(dialog).getTitle().toString());
		assertEquals(game.getString(R.string.msg_ask_push), shadowOf(dialog).getMessage().toString());
		assertEquals(game.getString(R.string.btn_allow), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(UnityLog.messages().contains("native_helper.SavePushAccept(1)"));

		game.AskRegistDeviceGCMPush();
		shadowOf(Looper.getMainLooper()).idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.btn_dontallow), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(UnityLog.messages().contains("native_helper.SavePushAccept(0)"));
		// The negative answer also dismisses the dialog.
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void registrationIdReachesUnityAndIsRenewedOnRequest() throws Exception {
		KartRiderRushActivity game = game();
		game.requestRegistrationId();
		deliverToService();
		String first = GCMRegistrar.getRegistrationId(game);
		// OnRegistPush is sent from a worker thread, so waitFor polls for it instead of checking
		// once.
		assertTrue(UnityLog.waitFor("stage.OnRegistPush(" + first + ")"));

		// With an id kept, the request unregisters and onUnregistered registers again.
		game.requestRegistrationId();
		deliverToService();
		deliverToService();
		String second = GCMRegistrar.getRegistrationId(game);
		// The renewed id must differ from the kept one; otherwise a re-registration could not be
		// told from a stale read.
		assertNotEquals(first, second);
		assertTrue(UnityLog.waitFor("stage.OnRegistPush(" + second + ")"));
	}
}
