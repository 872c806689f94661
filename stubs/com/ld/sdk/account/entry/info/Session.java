/** Stand-in for the sign-in SDK's session (com.ld.sdk), not available. */
package com.ld.sdk.account.entry.info;

public class Session {
    /** The user id. */
    public String sessionId;
    /** The login token. */
    public String sign;
    public String userName;
    public String vipLevel;
    /** True when this login created the account. */
    public boolean isRegister;
}
