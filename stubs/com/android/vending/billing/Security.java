// Stand-in for Google in-app billing v2's signature check; billing itself is not here.
package com.android.vending.billing;

public class Security {
	public static String base64EncodedPublicKey;
}
