// Stand-in for the 91 platform SDK's init callback; the platform itself is not here.
package com.nd.commplatform;

public abstract class OnInitCompleteListener {
	protected abstract void onComplete(int ndFlag);
}
