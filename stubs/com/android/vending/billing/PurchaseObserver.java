// Stand-in for Google in-app billing v2's observer; billing itself is not here. Answers reach it
// on its handler.
package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;

public abstract class PurchaseObserver {
	final Activity activity;
	final Handler handler;

	public PurchaseObserver(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public abstract void oBS(boolean supported, String method);

	public abstract void oPSC(Consts.PurchaseState purchaseState, String signData, String signature);

	public abstract void oRPR(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

	public abstract void oRTR(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);
}
