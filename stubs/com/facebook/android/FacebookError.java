// Stand-in for the Facebook SDK's API error; Facebook itself is not here.
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
