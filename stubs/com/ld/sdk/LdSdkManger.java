/**
 * Stand-in for the sign-in SDK's manager (com.ld.sdk), not available. There is no account centre
 * UI to show: showUserCenter only logs and counts the request.
 */
package com.ld.sdk;

import android.util.Log;

public class LdSdkManger {

    private static final LdSdkManger INSTANCE = new LdSdkManger();

    /** For tests and runs: how many times showUserCenter was asked for. */
    public volatile int userCenterRequests;

    public static LdSdkManger getInstance() {
        return INSTANCE;
    }

    public void showUserCenter() {
        userCenterRequests++;
        Log.i("LdAccountStub", "showUserCenter (no account centre in the stand-in)");
    }
}
