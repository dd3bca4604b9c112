/*
 * Drives FBUnity through the Facebook stub as Unity would, pressing the Allow/Share or Cancel
 * button of its dialogs and reading the Unity message FBUnity logs last. Each test opens a new
 * session for app 123 with email and publish_stream permissions on a fresh activity. The last test
 * replaces FBUnity's private static _fb with a session that records authorizeCallback, to show
 * that KartRiderRushActivity hands request code 32665 on to it.
 */
package com.unity3d.Plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.UnityLog;
import com.facebook.android.Facebook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FBUnityTest {
	private Activity activity;

	@Before
	public void newSession() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FBUnity._New(activity, "123", "email,publish_stream");
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the stand-in's latest dialog and returns the dialog's message. */
	private static String press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(button).performClick();
		idle();
		return message;
	}

	/**
	 * Last Unity message logged; throws an index error when none was logged.
	 */
	private static String last() {
		return UnityLog.messages().get(UnityLog.messages().size() - 1);
	}

	@Test
	public void loginLogoutAndPublishAsUnityCallsThem() {
		FBUnity._Login();
		idle();
		String asked = press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(asked, asked.endsWith("email, publish_stream"));
		// The stub's token is a UUID without dashes, so 32 lowercase hex digits.
		assertTrue(last(), last().matches("fb_callback\\.LoginSuccess\\([0-9a-f]{32}\\)"));

		FBUnity._Logout();
		idle();
		assertEquals("fb_callback.LogoutSuccess()", last());

		FBUnity._Publish("Race", "", "Won", "http://127.0.0.1/r", "");
		idle();
		String shared = press(AlertDialog.BUTTON_POSITIVE);
		// The empty caption arrives as a single space, "caption:  \n", while the empty picture is
		// left out of the parameters.
		assertTrue(shared, shared.contains("caption:  \n"));
		assertFalse(shared, shared.contains("picture"));
		assertEquals("fb_callback.PublishSuccess()", last());
	}

	@Test
	public void cancelsAndALogoutWithNoLoginOpen() {
		FBUnity._Login();
		idle();
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("fb_callback.LoginFailure(true)", last());

		// Clearing the log lets the next check see only what a logout after a cancelled login
		// logs, which must be nothing.
		ShadowLog.clear();
		FBUnity._Logout();
		idle();
		assertTrue(UnityLog.messages().isEmpty());

		FBUnity._Publish("Race", "Cup", "Won", "http://127.0.0.1/r", "http://127.0.0.1/p.png");
		idle();
		String shared = press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(shared, shared.contains("caption: Cup\n") && shared.contains("picture: http://127.0.0.1/p.png"));
		assertEquals("fb_callback.PublishFailure()", last());
	}

	@Test
	public void activityResult32665ReachesTheSession() {
		final int[] seen = new int[2];
		// Reflection swaps in this recording session because the stub's own authorizeCallback does
		// nothing.
		ReflectionHelpers.setStaticField(FBUnity.class, "_fb", new Facebook("123") {
			@Override
			public void authorizeCallback(int requestCode, int resultCode, Intent data) {
				seen[0] = requestCode;
				seen[1] = resultCode;
			}
		});
		KartRiderRushActivity game = Robolectric.buildActivity(KartRiderRushActivity.class).setup().get();
		Intent login = new Intent("com.facebook.login");
		game.startActivityForResult(login, 32665);
		// Delivers a result for the intent started above, so onActivityResult sees request code
		// 32665 and RESULT_OK.
		shadowOf(game).receiveResult(login, Activity.RESULT_OK, new Intent());
		assertEquals(32665, seen[0]);
		assertEquals(Activity.RESULT_OK, seen[1]);
	}
}
