package com.jalmebex.ui.backup.login;

import com.cmcm.cloud.engine.backup.LoginManager;

/**
 * Asks the server to mail a password reset for the address captured on the reset tap, then hands
 * the code to the activity on the UI thread.
 */
class ForgetKeyLoginThread extends Thread {
    final UserForgetKeyActivity activity;

    ForgetKeyLoginThread(UserForgetKeyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final int code = LoginManager.getInstance().findPassword(activity.email);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.handleSendResult(code);
            }
        });
    }
}
