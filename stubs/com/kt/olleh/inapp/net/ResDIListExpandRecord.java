// Stand-in for the KT olleh in-app SDK's bought item; KT's store is not here.
package com.kt.olleh.inapp.net;

public class ResDIListExpandRecord {
	private String giftFlag;
	private String diID;
	private String diTitle;
	private String price;

	public String getGiftFlag() {
		return giftFlag;
	}

	public String getDiID() {
		return diID;
	}

	public String getDiTitle() {
		return diTitle;
	}

	public String getPrice() {
		return price;
	}
}
