package com.taldador.android;

/**
 * The server refused the login or its token.
 */
public class OAuthError extends Throwable {
	private static final long serialVersionUID = 1L;

	public OAuthError(String message) {
		super(message);
	}
}
