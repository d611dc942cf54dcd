/*
 * Token-only login that calls facebookLogin with null first and third arguments and syncs the
 * code. It then posts TokenLoginResultRunnable to a Handler on the main looper.
 */
package com.jalmebex.ui.backup.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.cloud.engine.backup.LoginManager;

final class TokenLoginRunnable implements Runnable {
    final String token;
    final Activity activity;

    TokenLoginRunnable(String token, Activity activity) {
        this.token = token;
        this.activity = activity;
    }

    @Override
    public void run() {
        // An exception is printed and dropped; nothing is posted, so handleLoginComplete is not
        // reached.
        try {
            final int ret = LoginManager.getInstance().facebookLogin(null, token, null);
            LoginHelper.onLoginSync(ret);
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new TokenLoginResultRunnable(this, ret));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
