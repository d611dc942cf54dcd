/*
 * Login callback that carries the email along and reposts each finished result onto the activity's
 * uiHandler. LoginResultRunnable therefore runs on that handler's thread rather than the caller's.
 */
package com.jalmebex.ui.backup.login;

class LoginResultListener implements LoginCallback {
    final UserLoginActivity activity;
    final String email;

    LoginResultListener(UserLoginActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    /**
     * 异步回调
     */
    @Override
    public void onLoginFinished(int statusCode, String errorMsg, int extra) {
        this.activity.uiHandler.post(new LoginResultRunnable(this, statusCode, errorMsg, extra));
    }

    @Override
    public void onLoginStart() {
    }
}
