// Stand-in for the KT olleh in-app SDK's callbacks; KT's store is not here.
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
	void OnResultOLDAPI(String apiKind, String apiData);

	void OnResultPurchase(String result);

	void OnResultFileURL(String url, String filename);

	void OnResultAPI(String api, Response res);

	void OnError(String code, String message);
}
