// Stand-in for the 91 platform SDK's floating toolbar; the platform itself is not here. It keeps
// its state and logs each change under the tag "NdToolBar".
package com.nd.commplatform.gc.widget;

import android.content.Context;
import android.util.Log;

public class NdToolBar {
	private final int place;
	private boolean shown;
	private boolean recycled;

	private NdToolBar(int place) {
		this.place = place;
	}

	public static NdToolBar create(Context ctx, int place) {
		return new NdToolBar(place);
	}

	public void show() {
		shown = true;
		Log.i("NdToolBar", "show at " + place);
	}

	public void hide() {
		shown = false;
		Log.i("NdToolBar", "hide");
	}

	public void recycle() {
		shown = false;
		recycled = true;
		Log.i("NdToolBar", "recycle");
	}
}
