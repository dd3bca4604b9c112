// Stand-in for the 91 platform SDK's order; the platform itself is not here.
package com.nd.commplatform.entry;

public class NdBuyInfo {
	String serial;
	String productId;
	String productName;
	double productPrice;
	double productOrginalPrice;
	int count;
	String payDescription;

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public void setProductOrginalPrice(double productOrginalPrice) {
		this.productOrginalPrice = productOrginalPrice;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPayDescription(String payDescription) {
		this.payDescription = payDescription;
	}

	/** 0 when the order can go to the platform, else the reason it can't. */
	public int check() {
		if (isEmpty(serial) || isEmpty(productId) || isEmpty(productName)) {
			return -4001;
		}
		return count < 1 ? -4002 : 0;
	}

	@Override
	public String toString() {
		return "serial=" + serial + " productId=" + productId + " productName=" + productName
				+ " price=" + productPrice + " orginalPrice=" + productOrginalPrice + " count=" + count;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
