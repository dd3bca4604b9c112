// Stand-in for Google in-app billing v2's service; the store is not here, so every purchase that
// it takes is answered unpaid (the service is unavailable).
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BillingService {
	private Context context;

	public class RequestPurchase {
	}

	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** False when the request is refused: no context or no product id. */
	public boolean requestPurchase(String productId, String productType, String developerPayload) {
		if (context == null || productId == null || productId.length() == 0) {
			return false;
		}
		Log.i("BillingService", "purchase " + productId + ": unpaid");
		ResponseHandler.responseCodeReceived(new RequestPurchase(),
				Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
		return true;
	}

	/** No store service runs here, so there is none to stop. */
	public boolean stopService(Intent intent) {
		return false;
	}

	public void unbind() {
		context = null;
	}
}
