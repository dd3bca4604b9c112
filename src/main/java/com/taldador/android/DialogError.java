package com.taldador.android;

/**
 * The login page failed to load.
 */
public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	private final int mErrorCode;
	private final String mFailingUrl;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
		mErrorCode = errorCode;
		mFailingUrl = failingUrl;
	}

	@Override
	public String toString() {
		return "DialogError " + mErrorCode + " " + getMessage() + " (" + mFailingUrl + ")";
	}
}
