// Stand-in for Google Cloud Messaging's client library; Google's push servers are not here.
// Registering makes a registration id on this device, keeps it, and delivers it to the app's
// GCMIntentService, as the push servers would.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String regId = "APA91" + UUID.randomUUID().toString().replace("-", "");
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
		deliver(context, EXTRA_REGISTRATION_ID, regId);
	}

	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		prefs(context).edit().remove(PROPERTY_REG_ID).commit();
		deliver(context, EXTRA_UNREGISTERED, regId);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	public static void onDestroy(Context context) {
		// No receiver of its own is registered here, so there is nothing to release.
	}

	private static void deliver(Context context, String key, String value) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService"));
		intent.putExtra(key, value);
		context.startService(intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
