/**
 * Stand-in for the sign-in SDK's account API (com.ld.sdk), not available. It keeps its own
 * in-memory accounts: waitCode issues a random 6-digit code per phone (logged, readable with
 * {@link #lastCode}); a phone login or a registration succeeds only with the code last issued for
 * that phone, and a successful one uses the code up. Callbacks are called at once, on the
 * caller's thread. Code 1000 means success; failures answer 1001 with a Chinese message.
 */
package com.ld.sdk.account;

import android.util.Log;

import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.RequestListener;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AccountApiImpl {

    private static final String TAG = "LdAccountStub";
    private static final int OK = 1000;
    private static final int FAILED = 1001;
    private static final AccountApiImpl INSTANCE = new AccountApiImpl();

    private final SecureRandom random = new SecureRandom();
    /** Phone -> code last issued and not yet used. */
    private final Map<String, String> codes = new HashMap<>();
    /** Phones that have an account (registered or logged in before). */
    private final Set<String> accounts = new HashSet<>();
    private Session curSession;
    private String curPhone;

    public static AccountApiImpl getInstance() {
        return INSTANCE;
    }

    public synchronized Session getCurSession() {
        return curSession;
    }

    /** For tests and runs: the code last issued for this phone and not yet used, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void waitCode(String phone, int type, RequestListener listener) {
        if (isBlank(phone)) {
            listener.callback(FAILED, "请输入手机号");
            return;
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone, code);
        Log.i(TAG, "waitCode type=" + type + " phone=" + phone + " code=" + code);
        listener.callback(OK, "ok");
    }

    public synchronized void login(LoginInfo info, LoginListener listener) {
        if (info == null || !"phone".equals(info.loginmode)) {
            listener.callback(FAILED, "不支持的登录方式", null);
            return;
        }
        String error = checkCode(info.phone, info.auth);
        if (error != null) {
            Log.i(TAG, "login failed phone=" + info.phone + ": " + error);
            listener.callback(FAILED, error, null);
            return;
        }
        codes.remove(info.phone);
        Session session = new Session();
        session.sessionId = userId(info.phone);
        session.sign = token();
        session.userName = mask(info.phone);
        session.vipLevel = "0";
        session.isRegister = accounts.add(info.phone);
        curSession = session;
        curPhone = info.phone;
        Log.i(TAG, "login ok phone=" + info.phone + " userId=" + session.sessionId
                + " new=" + session.isRegister);
        listener.callback(OK, "ok", session);
    }

    public synchronized void accountReg(AccountInfo info, RequestListener listener) {
        String error = info == null ? "请输入手机号" : checkCode(info.phone, info.verifyCode);
        if (error == null && isBlank(info.password)) {
            error = "请输入密码";
        } else if (error == null && !info.password.equals(info.confirmNewPwd)) {
            error = "两次输入的密码不一致";
        }
        if (error != null) {
            Log.i(TAG, "accountReg failed: " + error);
            listener.callback(FAILED, error);
            return;
        }
        codes.remove(info.phone);
        accounts.add(info.phone);
        Log.i(TAG, "accountReg ok phone=" + info.phone);
        listener.callback(OK, "ok");
    }

    /** Cancels the signed-in account: the session ends and the phone's account is forgotten. */
    public synchronized void tovoidUser(RequestListener listener) {
        if (curSession == null) {
            listener.callback(FAILED, "未登录");
            return;
        }
        Log.i(TAG, "tovoidUser phone=" + curPhone);
        accounts.remove(curPhone);
        curSession = null;
        curPhone = null;
        listener.callback(OK, "ok");
    }

    public synchronized void logoutPage(int type) {
        Log.i(TAG, "logoutPage " + type);
        curSession = null;
        curPhone = null;
    }

    /** Null when code is the one last issued for phone, else the message to answer. */
    private String checkCode(String phone, String code) {
        if (isBlank(phone)) {
            return "请输入手机号";
        }
        String issued = codes.get(phone);
        if (issued == null) {
            return "请先获取验证码";
        }
        return issued.equals(code) ? null : "验证码错误";
    }

    /** A stable 9-digit user id for the phone. */
    private static String userId(String phone) {
        return String.valueOf(100000000 + (phone.hashCode() & 0x7fffffff) % 900000000);
    }

    private String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format(Locale.ROOT, "%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static String mask(String phone) {
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
