// Stand-in for Google in-app billing v2's Base64 helper, done by Android's Base64.
package com.android.vending.billing;

public class Base64 {
	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
