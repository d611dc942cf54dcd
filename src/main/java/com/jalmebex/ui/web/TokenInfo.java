package com.jalmebex.ui.web;

import android.content.Context;

import com.cmcm.cloud.user.session.UserInfoManager;

/**
 * The signed-in account as the web pages are given it (jsbridge://getTokenAndName): read from the
 * stored user info on every call, so a login made meanwhile is seen.
 */
public class TokenInfo {

    private final Context context;

    public TokenInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private UserInfoManager user() {
        return UserInfoManager.getInstance(context);
    }

    public String getAccountName() {
        return user().loadAccountName();
    }

    public String getToken() {
        return user().loadToken();
    }

    public String getAvatar() {
        return user().loadFacePath();
    }

    public int getAccountType() {
        return user().loadAccountType();
    }

    public String getNickname() {
        return user().loadDisplayName();
    }

    public String getEmail() {
        return user().loadEmail();
    }
}
