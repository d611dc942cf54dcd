/*
 * Routes an SSO login result. A failure opens the user register activity; a success goes to
 * ShareHelper's pending login, either as a registration or as a plain SSO login depending on the
 * register flag.
 */
package com.jalmebex.ui.backup.share;

import android.app.Activity;

import com.jalmebex.ui.backup.login.SsoAccountListener;
import com.jalmebex.ui.backup.login.UserRegisterActivity;

final class RegisterResultCallback implements SsoAccountListener {
    final Activity activity;

    RegisterResultCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(boolean success, boolean register) {
        if (!success) {
            UserRegisterActivity.start(this.activity, 0, 9);
        } else if (register) {
            ShareHelper.pendingLogin.onRegistered();
        } else {
            ShareHelper.pendingLogin.loginWithSsoInfo();
        }
    }
}
