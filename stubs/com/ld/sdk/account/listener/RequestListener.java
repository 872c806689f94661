/** Stand-in for the sign-in SDK's result callback (com.ld.sdk), not available. 1000 means success. */
package com.ld.sdk.account.listener;

public interface RequestListener {
    void callback(int code, String msg);
}
