/** Stand-in for the sign-in SDK's login callback (com.ld.sdk), not available. session is null unless code is 1000. */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.entry.info.Session;

public interface LoginListener {
    void callback(int code, String msg, Session session);
}
