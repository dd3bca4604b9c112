/*
 * Checks that SDKVersion reports the running Build.VERSION.SDK_INT and gives 8 and 9 as its FROYO
 * and GINGERBREAD codes for comparing against it.
 */
package com.unity3d.Plugins;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKVersionTest {

	@Test
	public void versionAndItsComparisonCodes() {
		assertEquals(Build.VERSION.SDK_INT, SDKVersion.SDK_INT());
		assertEquals(8, SDKVersion.FROYO());
		assertEquals(9, SDKVersion.GINGERBREAD());
	}
}
