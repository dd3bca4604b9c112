// Stand-in for Google in-app billing v2's constants; billing itself is not here.
package com.android.vending.billing;

public class Consts {
	public enum PurchaseState {
		PURCHASED
	}

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE
	}
}
