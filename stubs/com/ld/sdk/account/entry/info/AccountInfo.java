/** Stand-in for the sign-in SDK's registration request (com.ld.sdk), not available. */
package com.ld.sdk.account.entry.info;

public class AccountInfo {
    public String phone;
    public String userName;
    public String verifyCode;
    public String password;
    public String confirmNewPwd;
    public int loginWay;
}
