/** Stand-in for the maker's cloud SDK base logger (com.ld.cloud.sdk.base), not available: writes to android.util.Log. */
package com.ld.cloud.sdk.base.util;

import android.util.Log;

public final class SdkLogger {

    private static final String TAG = "CloudSdkBase";

    private SdkLogger() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
