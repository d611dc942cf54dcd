/*
 * Bridges a service state callback back into UserLoginActivity. The credentials and the error mode
 * are fixed at construction, and onStateChanged either continues the login or ends it with a
 * failure code.
 */
package com.jalmebex.ui.backup.login;

import android.content.Context;

import com.cmcm.cloud.engine.binding.ServiceCallback;

/**
 * 账号密码异步验证回调
 */
class AccountCheckListener implements ServiceCallback {
    final UserLoginActivity activity;
    final String email;
    final String password;
    final boolean showError;

    AccountCheckListener(UserLoginActivity activity, String email, String password, boolean showError) {
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.showError = showError;
    }

    @Override
    public void onBound() {
    }

    @Override
    public void onStateChanged(int result) {
        if (1 == result) {
            activity.continueLogin(email, password);
        } else {
            activity.hideLoading();
            // showError picks a direct error display with -10003. Otherwise the failure goes
            // through handleLoginComplete with -11003, which toasts the login-failed text.
            if (showError) {
                LoginHelper.showLoginError((Context) activity, -10003);
            } else {
                LoginResultHandler.handleLoginComplete(activity, -11003);
            }
        }
    }
}
