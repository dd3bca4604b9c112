// Stand-in for the Unity engine's activity. It shows no game view; it only makes itself the
// current activity, as the engine does, so that the program's calls find it.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
