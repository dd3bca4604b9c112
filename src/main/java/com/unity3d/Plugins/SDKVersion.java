/*
 * Reports the device's API level and the Froyo and Gingerbread version codes, so callers can
 * compare the running level against those releases.
 */
package com.unity3d.Plugins;

import android.os.Build;
import android.util.Log;

public class SDKVersion {
    
    public static int SDK_INT() {
        Log.d( "devtag", "java>  ################## SDK_INT ###############");
        return android.os.Build.VERSION.SDK_INT;
    }
    
    public static int FROYO() {
        return android.os.Build.VERSION_CODES.FROYO;
    }
    
    public static int GINGERBREAD() {
        return Build.VERSION_CODES.GINGERBREAD;
    }

}
