/*
 * Logs in with an account and token through LoginManager.googleLogin. It syncs the code through
 * LoginHelper.onLoginSync, then posts LoginCompleteRunnable to a Handler on the main looper.
 */
package com.jalmebex.ui.backup.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.cloud.engine.backup.LoginManager;

final class ThirdPartyLoginRunnable implements Runnable {
    final String account;
    final String token;
    final Activity activity;

    ThirdPartyLoginRunnable(String account, String token, Activity activity) {
        this.account = account;
        this.token = token;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any exception is printed and swallowed, and in that case no result is posted to the UI.
        try {
            int ret = LoginManager.getInstance().googleLogin(account, token);
            LoginHelper.onLoginSync(ret);
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new LoginCompleteRunnable(this, ret));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
