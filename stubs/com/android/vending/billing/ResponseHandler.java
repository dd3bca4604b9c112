// Stand-in for Google in-app billing v2's answer router; billing itself is not here.
package com.android.vending.billing;

public class ResponseHandler {
	static PurchaseObserver observer;

	public static synchronized void register(PurchaseObserver purchaseObserver) {
		observer = purchaseObserver;
	}

	static void responseCodeReceived(final BillingService.RequestPurchase request, final Consts.ResponseCode code) {
		final PurchaseObserver target = observer;
		if (target != null) {
			target.handler.post(new Runnable() {
				public void run() {
					target.oRPR(request, code);
				}
			});
		}
	}
}
