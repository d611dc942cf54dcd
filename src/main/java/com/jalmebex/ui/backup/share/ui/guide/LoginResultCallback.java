/*
 * Receives the SSO login result for the signup page. Result 0 counts as success and any other
 * value as failure, and each case posts its UI work to the UI thread through a runnable.
 */
package com.jalmebex.ui.backup.share.ui.guide;

import com.jalmebex.ui.backup.login.LoginCallback;
import com.jalmebex.ui.backup.login.LoginHelper;

class LoginResultCallback implements LoginCallback {
    final ShareIntroSignupPage owner;

    LoginResultCallback(ShareIntroSignupPage page) {
        owner = page;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginFinished(int result, String message, int type) {
        if (result == 0) {
            LoginHelper.onLoginSync(result);
            owner.activity.runOnUiThread(new LoginSuccessRunnable(this, result));
            // Only a login leads on, on the callback's thread.
            owner.navigateAfterLogin();
        } else {
            // A failure does not navigate; the failure runnable offers the account prompt again.
            owner.activity.runOnUiThread(new LoginFailureRunnable(this, result));
        }
    }
}
