/** Stand-in for the sign-in SDK's login request (com.ld.sdk), not available. */
package com.ld.sdk.account.entry.info;

public class LoginInfo {
    public String phone;
    /** The verify code when loginmode is "phone". */
    public String auth;
    public String newpwd;
    public String loginmode;
}
