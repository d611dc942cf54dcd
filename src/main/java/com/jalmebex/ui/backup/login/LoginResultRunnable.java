/*
 * Runs one finished login result on the activity's UI handler. The loading view is hidden first,
 * then the status, the listener's email, the message and the extra value go to
 * LoginHelper.onLoginResult.
 */
package com.jalmebex.ui.backup.login;

class LoginResultRunnable implements Runnable {
    final int extra;
    final int statusCode;
    final String errorMsg;
    final LoginResultListener listener;

    LoginResultRunnable(LoginResultListener listener, int statusCode, String errorMsg, int extra) {
        this.listener = listener;
        this.statusCode = statusCode;
        this.errorMsg = errorMsg;
        this.extra = extra;
    }

    @Override
    public void run() {
        this.listener.activity.loadingHelper.hide();
        LoginHelper.onLoginResult(this.listener.activity, this.statusCode, this.listener.email,
                this.errorMsg, this.extra);
    }
}
