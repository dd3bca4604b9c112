package com.android.vending.billing;

/**
 * Test code only: answers the registered observer as a store that takes the purchase would. The
 * stand-in answers every purchase unpaid, so its pending answer is dropped first.
 */
public final class StoreAnswer {
	public static void response(Consts.ResponseCode code) {
		ResponseHandler.observer.handler.removeCallbacksAndMessages(null);
		ResponseHandler.observer.oRPR(null, code);
	}

	public static void purchased(String signedData, String signature) {
		response(Consts.ResponseCode.RESULT_OK);
		ResponseHandler.observer.oPSC(Consts.PurchaseState.PURCHASED, signedData, signature);
	}
}
