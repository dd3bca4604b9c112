// Stand-in for the KT olleh in-app SDK's list of bought items; KT's store is not here.
package com.kt.olleh.inapp.net;

import java.util.Vector;

public class ResDIListExpand extends Response {
	private final Vector<ResDIListExpandRecord> records = new Vector<ResDIListExpandRecord>();

	public Vector<ResDIListExpandRecord> getRecord() {
		return records;
	}
}
