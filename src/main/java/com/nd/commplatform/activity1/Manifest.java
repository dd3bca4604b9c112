/*
 * Holds the same C2D_MESSAGE permission name under the com.nd.commplatform.activity1 package.
 */
package com.nd.commplatform.activity1;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.callalin.kartriderrushplus.permission.C2D_MESSAGE";
	}
}
