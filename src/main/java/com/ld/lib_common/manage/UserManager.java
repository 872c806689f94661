/*
 * Keeps the signed-in user's id, token, name and vip level in memory and mirrors them in
 * PreferenceStore through TextCodec. The constructor reloads them, saveUser writes them and
 * clearUser blanks them. Login and registration go through AccountApiImpl, where code 1000 means
 * success; a successful login stores session fields through saveUser. Each logout path clears
 * local data first and then calls logoutPage(2). logoutAndRedirect also resets account state and
 * the renew_type set, finishes the other activities and routes to login.
 */
package com.ld.lib_common.manage;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.ld.lib_base.utils.ToastHelper;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.RequestListener;

import java.util.Set;

import account.AccountStateManager;
import callback.ResultCallback;
import codec.TextCodec;
import app.router.ActivityArouterHelper;
import storage.PreferenceStore;

/**
 * @description: 账户资料的管理
 */

public class UserManager {

    private static UserManager instance;
    private String userId;
    private String userToken;
    private String userName;
    private String vipLevel;//vip等级

    public Session session;
    
    /**
     * 注销后置为false
     */
    private boolean loggedIn = true;

    /**
     * Double-checked locking creates the instance only on the first call.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public UserManager() {
        String uid = PreferenceStore.getInstance().getString("key_user_id");
        // Empty strings, which clearUser writes, are treated as absent and leave the field null.
        if (null != uid && !uid.equals("")) {
            this.userId = TextCodec.decode(uid);
        }
        String token = PreferenceStore.getInstance().getString("key_user_token");
        if (null != token && !token.equals("")) {
            this.userToken = TextCodec.decode(token);
        }
        String vip = PreferenceStore.getInstance().getString("key_vip_level");
        if (null != vip && !vip.equals("")) {
            this.vipLevel = TextCodec.decode(vip);
        }
        String name = PreferenceStore.getInstance().getString("key_user_name");
        if (null != name && !name.equals("")) {
            this.userName = TextCodec.decode(name);
        }
    }

    public void saveUser(String userName, String userId, String token, String sessionUser) {
        // This overload stores a null vip level.
        saveUser(userName, userId, token, sessionUser, null);

    }

    /**
     * The stored name is sessionUser; the userName argument is not saved anywhere.
     */
    public void saveUser(String userName, String userId, String token, String sessionUser, String vipLv) {
        loggedIn = true;
        this.userId = userId;
        this.userToken = token;
        this.vipLevel = vipLv;
        this.userName = sessionUser;
        PreferenceStore.getInstance().putString("key_user_id", TextCodec.encode(userId));
        PreferenceStore.getInstance().putString("key_user_token", TextCodec.encode(token));
        PreferenceStore.getInstance().putString("key_vip_level", TextCodec.encode(vipLevel));
        PreferenceStore.getInstance().putString("key_user_name", TextCodec.encode(this.userName));
    }

    public boolean isLoggedIn() {
        // All three must hold; clearUser breaks every one of them at once.
        return userId != null && userToken != null && loggedIn;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void clearUser() {
        loggedIn = false;
        userId = null;
        userToken = null;
        vipLevel = null;
        userName = null;
        // Empty values rather than removed keys; the constructor reads empty as "no value".
        PreferenceStore.getInstance().putString("key_user_id", "");
        PreferenceStore.getInstance().putString("key_user_token", "");
        PreferenceStore.getInstance().putString("key_user_name", "");
        PreferenceStore.getInstance().putString("key_vip_level", "");
    }

    public void logoutFromActivity(Activity activity) {
        clearUser();
        AccountApiImpl.getInstance().logoutPage(2);
    }
    
    public void logout() {
        clearUser();
        AccountApiImpl.getInstance().logoutPage(2);
    }
    
    public void logoutFromContext(Context context) {
        logoutAndRedirect(context, null);
    }
    
    public void logoutAndRedirect(Context context, String extraData) {
        clearUser();
        AccountApiImpl.getInstance().logoutPage(2);
        AccountStateManager.getInstance().clear(context);
        // The cast picks the Set overload so a null set can be stored for renew_type.
        PreferenceStore.getInstance().putStringSet("renew_type", (Set<String>) null);
        // The newest activity survives so the login screen can be launched from it.
        com.blankj.utilcode.util.ActivityUtils.finishAllActivitiesExceptNewest();
        ActivityArouterHelper.launcherLogin(extraData);
    }

    /**
     * 手机号码登陆
     */
    public void loginWithPhone(String phone, String verifyCode, String newPwd, ResultCallback<Boolean> callback) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.phone = phone;
        loginInfo.auth = verifyCode;
        // newpwd is left unset when no new password is given.
        if (newPwd != null) {
            loginInfo.newpwd = newPwd;
        }
        loginInfo.loginmode = "phone";
        AccountApiImpl.getInstance().login(loginInfo, (code, msg, session) -> onLoginResult(callback, code, msg, session));
    }

    private static void onLoginResult(ResultCallback<Boolean> callback, int code, String msg, Session session) {
        if (code == 1000) {
            // sessionId is stored as the user id and sign as the token. The callback then gets
            // isRegister, not a plain success flag.
            getInstance().saveUser(null, session.sessionId, session.sign, session.userName);
            callback.done(session.isRegister);
        } else {
            LogUtils.e("注册失败：" + msg);
            // On failure the callback gets false first, then the server message is shown as a
            // toast.
            callback.done(false);
            ToastHelper.showShort(msg);
        }
    }

    public void registerAccount(String phone, String verifyCode, String pwd, ResultCallback<Boolean> callback) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.phone = phone;
        // The phone number doubles as the user name, and the password is sent twice as its own
        // confirmation.
        accountInfo.userName = phone;
        accountInfo.verifyCode = verifyCode;
        accountInfo.password = pwd;
        accountInfo.confirmNewPwd = pwd;
        accountInfo.loginWay = 2;

        AccountApiImpl.getInstance().accountReg(accountInfo, (code, msg) -> onRegisterResult(callback, code, msg));
    }

    private static void onRegisterResult(ResultCallback<Boolean> callback, int code, String msg) {
        // Only code 1000 counts as success; any other code reports false and toasts msg.
        if (code == 1000) {
            callback.done(true);
        } else {
            LogUtils.e("注册失败：" + msg);
            callback.done(false);
            ToastHelper.showShort(msg);
        }
    }
    
    /**
     * 注销账号，成功后退出登录
     */
    public void cancelAccount(Activity activity) {
        AccountApiImpl.getInstance().tovoidUser(new RequestListener() {
            @Override
            public void callback(int errorCode, String errorMsg) {
                // After a successful cancellation the local user is cleared and the SDK logout
                // page is shown; otherwise the message and code are shown.
                if (errorCode == 1000) {
                    ToastUtils.showShort("账号注销成功");
                    logoutFromActivity(activity);
                } else {
                    ToastUtils.showShort(errorMsg + "(" + errorCode + ")");
                }
            }
        });
    }
}
