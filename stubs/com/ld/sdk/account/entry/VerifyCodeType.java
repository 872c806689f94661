/** Stand-in for the sign-in SDK's verify code types (com.ld.sdk), not available. The value is arbitrary. */
package com.ld.sdk.account.entry;

public final class VerifyCodeType {

    public static final int TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS = 1;

    private VerifyCodeType() {
    }
}
