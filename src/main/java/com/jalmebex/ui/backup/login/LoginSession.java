/*
 * Process-wide holder for login state: token, result code, login type, user id, account name, and
 * an activity that can later be finished. getInstance creates the single instance on its first
 * call and returns that same instance afterwards, ignoring the contexts passed later. The last
 * login address is not kept in memory; persistKey and loadKey write and read it through
 * CloudSettings.
 */
package com.jalmebex.ui.backup.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.cmcm.cloud.config.CloudSettings;

public class LoginSession {
    public static int defaultState = 1;
    private static LoginSession instance;
    Handler handler = null;
    public String token = "";
    private String accountName;
    /**
     * Stays -1 until setResultCode is called.
     */
    int resultCode = -1;

    private int loginType = 0;

    private String userId = null;

    private Context context;
    private Context appContext;

    private LoginSession(Context context) {
        this.appContext = context;
    }

    /**
     * The null check and assignment are not synchronized. Only the first caller's context is
     * stored.
     */
    public static LoginSession getInstance(Context context) {
        if (instance == null) {
            instance = new LoginSession(context);
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setLoginType(int type) {
        loginType = type;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAccountName(String name) {
        accountName = name;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public String getUserId() {
        return userId;
    }

    public void persistKey(String key) {
        CloudSettings.getInstance().setLoginLastAddress(key);
    }

    public String getAccountName() {
        return accountName;
    }

    public String loadKey() {
        return CloudSettings.getInstance().getLoginLastAddress();
    }

    /**
     * Does nothing unless setContext was called. A context that is not an Activity throws
     * ClassCastException, which is caught and dropped like any exception from finish.
     */
    public void finishActivity() {
        if (this.context != null) {
            try {
                ((Activity) context).finish();
            } catch (Exception e) {
            }
        }

    }
}
