/*
 * Runs on the UI thread after a successful login: it hides the loading view, passes the result
 * code to LoginHelper.showLoginError and finishes the host activity.
 */
package com.jalmebex.ui.backup.share.ui.guide;

import com.jalmebex.ui.backup.login.LoginHelper;

class LoginSuccessRunnable implements Runnable {
    final LoginResultCallback owner;
    final int code;

    LoginSuccessRunnable(LoginResultCallback callback, int code) {
        owner = callback;
        this.code = code;
    }

    @Override
    public void run() {
        owner.owner.hideLoading();
        LoginHelper.showLoginError(owner.owner.activity, code);
        owner.owner.activity.finish();
    }
}
