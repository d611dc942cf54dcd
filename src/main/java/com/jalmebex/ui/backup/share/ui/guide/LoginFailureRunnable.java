/*
 * Runs on the UI thread after a failed SSO login: it shows the error for the result code, hides
 * the loading view and lets the page offer its account dialog again.
 */
package com.jalmebex.ui.backup.share.ui.guide;

import com.jalmebex.ui.backup.login.LoginHelper;

class LoginFailureRunnable implements Runnable {
    final LoginResultCallback owner;
    final int code;

    LoginFailureRunnable(LoginResultCallback callback, int code) {
        owner = callback;
        this.code = code;
    }

    @Override
    public void run() {
        LoginHelper.showLoginError(owner.owner.activity, code);
        owner.owner.hideLoading();
        owner.owner.refreshState();
    }
}
