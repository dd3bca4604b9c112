// Stand-in for the 91 platform SDK's app settings; the platform itself is not here, and the
// stand-in needs none of them.
package com.nd.commplatform.entry;

import android.content.Context;

public class NdAppInfo {
	public void setCtx(Context ctx) {
	}

	public void setAppId(int appId) {
	}

	public void setAppKey(String appKey) {
	}
}
