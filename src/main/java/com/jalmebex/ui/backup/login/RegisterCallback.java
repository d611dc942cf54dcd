/*
 * Receives a login result for registration and, through uiHandler, posts it to
 * RegisterResultRunnable along with the stored account.
 */
package com.jalmebex.ui.backup.login;

class RegisterCallback implements LoginCallback {
    final UserRegisterActivity activity;
    final String account;

    RegisterCallback(UserRegisterActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginFinished(int code, String cookie, int loginType) {
        // cookie and loginType become RegisterResultRunnable's message and extra.
        activity.uiHandler.post(new RegisterResultRunnable(this, code, cookie, loginType));
    }
}
