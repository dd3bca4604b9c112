// Stand-in for the 91 platform SDK's login and pay callbacks; the platform itself is not here.
package com.nd.commplatform;

public class NdMiscCallbackListener {
	public interface OnLoginProcessListener {
		void finishLoginProcess(int code);
	}

	public interface OnPayProcessListener {
		void finishPayProcess(int code);
	}
}
