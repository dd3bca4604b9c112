/*
 * Follows the launch path: SDKInitActivity starts KartRiderRushActivity and finishes itself, then
 * the game, built from that same intent, registers itself as natives.listener and sends Unity its
 * start and backRush messages.
 */
package com.callalin.kartriderrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.callalin.kartriderrush.core.natives;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensTheGameWhichTellsUnity() {
		SDKInitActivity init = Robolectric.buildActivity(SDKInitActivity.class).setup().get();
		Intent next = shadowOf(init).getNextStartedActivity();
		assertEquals(KartRiderRushActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(init.isFinishing());

		// Building the game from next, the intent the launcher actually started, ties the test to
		// whatever extras SDKInitActivity puts on it.
		KartRiderRushActivity game = Robolectric.buildActivity(KartRiderRushActivity.class, next).setup().get();
		assertSame(game, natives.listener);
		assertTrue(UnityLog.messages().contains("native_helper.OnStart()"));
		assertTrue(UnityLog.messages().contains("native_helper.backRush()"));
	}
}
