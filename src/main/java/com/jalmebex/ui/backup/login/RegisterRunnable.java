/*
 * Registers the account with LoginManager, passing an empty third argument, and syncs the return
 * code through LoginHelper.onLoginSync. It then posts RegisterResultHandler to uiHandler, which
 * reads back this runnable's activity, account and password.
 */
package com.jalmebex.ui.backup.login;

import com.cmcm.cloud.engine.backup.LoginManager;

class RegisterRunnable implements Runnable {
    final UserRegisterActivity activity;
    final String account;
    final String password;

    RegisterRunnable(UserRegisterActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void run() {
        LoginManager engine = LoginManager.getInstance();
        int ret = engine.register(account, password, "");
        LoginHelper.onLoginSync(ret);
        activity.uiHandler.post(new RegisterResultHandler(this, ret));
    }
}
