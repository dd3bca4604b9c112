/*
 * Checks that KartEula asks once per version. Accepting stores eula_<version> as true in the
 * default shared preferences, so the same version shows no new dialog. A new version asks again,
 * and declining it finishes the activity and stores nothing.
 */
package com.callalin.kartriderrush.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KartEulaTest {

	@Test
	public void acceptedOncePerVersionAndDeclineClosesTheGame() {
		KartRiderRushActivity game = Robolectric.buildActivity(KartRiderRushActivity.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game);
		new KartEula(game).show("terms", "1.0");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title is the app name followed by " v" and the version passed to show.
		assertEquals(game.getString(R.string.app_name) + " v1.0", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs.getBoolean("eula_1.0", false));
		new KartEula(game).show("terms", "1.0");
		// The same dialog instance is still the latest, so the second show for 1.0 opened none.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(game.isFinishing());

		new KartEula(game).show("terms", "2.0");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		// Declining leaves no eula_2.0 entry, so version 2.0 would be asked again.
		assertFalse(prefs.contains("eula_2.0"));
	}
}
