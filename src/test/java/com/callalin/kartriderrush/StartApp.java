package com.callalin.kartriderrush;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android's launcher would, follows it to the game's activity, and prints what
 * the app tells Unity. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SDKInitActivity init = Robolectric.buildActivity(SDKInitActivity.class, launch).setup().get();
		System.out.println("launched " + init.getClass().getName());
		Intent next = shadowOf(init).getNextStartedActivity();
		System.out.println("opened   " + next.getComponent().getClassName());
		Robolectric.buildActivity(KartRiderRushActivity.class, next).setup();
		for (String message : UnityLog.messages()) {
			System.out.println("Unity <- " + message);
		}
	}
}
