// Stand-in for the Facebook SDK's session; Facebook itself is not here. Login and sharing ask in
// plain dialogs; an allowed login gets a fresh access token, and a share a fresh post id.
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.UUID;

public class Facebook {
	public static final String TOKEN = "access_token";

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		String message = "Allow app " + appId + " to use: " + android.text.TextUtils.join(", ", permissions);
		ask(activity, "Facebook Login", message, "Allow", new Runnable() {
			public void run() {
				accessToken = UUID.randomUUID().toString().replace("-", "");
				Bundle values = new Bundle();
				values.putString(TOKEN, accessToken);
				listener.onComplete(values);
			}
		}, listener);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		// Login runs in this stand-in's own dialog, so no activity result belongs to it.
	}

	public void dialog(Context context, String action, Bundle parameters, final DialogListener listener) {
		StringBuilder message = new StringBuilder();
		for (String key : parameters.keySet()) {
			message.append(key).append(": ").append(parameters.get(key)).append('\n');
		}
		ask(context, "Facebook " + action, message.toString(), "Share", new Runnable() {
			public void run() {
				Bundle values = new Bundle();
				values.putString("post_id", UUID.randomUUID().toString());
				listener.onComplete(values);
			}
		}, listener);
	}

	/**
	 * Unlike the Facebook SDK, which asks the server to expire the session and returns its answer,
	 * this stub only clears the token and returns "true" or "false" for whether one was set.
	 */
	public String logout(Context context) throws MalformedURLException, IOException {
		boolean wasOpen = accessToken != null;
		accessToken = null;
		return Boolean.toString(wasOpen);
	}

	private static void ask(Context context, String title, String message, String yes, final Runnable onYes,
			final DialogListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onYes.run();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}
}
