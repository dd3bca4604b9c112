/*
 * Holds the permission name that guards this app's cloud-to-device messages.
 */
package com.callalin.kartriderrushplus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.callalin.kartriderrushplus.permission.C2D_MESSAGE";
    }
}
