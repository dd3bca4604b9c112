// Stand-in for the Unity engine's player class. The engine itself is not here: a message that the
// program sends to a Unity object is written to the log under the tag "Unity" as obj.method(text).
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String obj, String method, String text) {
		Log.i("Unity", obj + "." + method + "(" + text + ")");
	}
}
