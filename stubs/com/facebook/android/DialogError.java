// Stand-in for the Facebook SDK's dialog error; Facebook itself is not here.
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
	}
}
