// Stand-in for the KT olleh in-app SDK's activity; KT's store is not here. It answers from the
// main thread as the store would: nothing has been bought, and a purchase is not paid.
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kt.olleh.inapp.net.ResDIListExpand;

public class KTInAppActivity extends Activity {
	private final Handler storeHandler = new Handler(Looper.getMainLooper());
	private OnInAppListener listener;

	public void init(OnInAppListener listener) {
		this.listener = listener;
	}

	public void getDIUsableList(String appId) {
		storeHandler.post(new Runnable() {
			public void run() {
				listener.OnResultAPI("getUseDiList", new ResDIListExpand());
			}
		});
	}

	public void purchase(String appId, final String diId) {
		Log.i("KTInAppActivity", "purchase " + appId + "/" + diId + ": unpaid");
		storeHandler.post(new Runnable() {
			public void run() {
				listener.OnError("-1", "결제가 완료되지 않았습니다.");
			}
		});
	}
}
