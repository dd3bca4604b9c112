/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.callalin.kartriderrush;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.callalin.kartriderrushplus.permission.C2D_MESSAGE";
	}
}
