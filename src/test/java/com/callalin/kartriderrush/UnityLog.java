package com.callalin.kartriderrush;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What the app has sent to Unity, read from the Unity stand-in's log. */
public final class UnityLog {
	public static List<String> messages() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			out.add(item.msg);
		}
		return out;
	}

	/** Waits up to five seconds for a message sent from a worker thread. */
	public static boolean waitFor(String message) throws InterruptedException {
		for (int i = 0; i < 100 && !messages().contains(message); i++) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return messages().contains(message);
	}
}
