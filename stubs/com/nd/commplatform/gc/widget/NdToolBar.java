// Stand-in for the 91 platform SDK's floating toolbar; the platform itself is not here. It logs
// each change of its state under the tag "NdToolBar".
package com.nd.commplatform.gc.widget;

import android.content.Context;
import android.util.Log;

public class NdToolBar {
	private final int place;

	private NdToolBar(int place) {
		this.place = place;
	}

	public static NdToolBar create(Context ctx, int place) {
		return new NdToolBar(place);
	}

	public void show() {
		Log.i("NdToolBar", "show at " + place);
	}

	public void hide() {
		Log.i("NdToolBar", "hide");
	}

	public void recycle() {
		Log.i("NdToolBar", "recycle");
	}
}
