/*
 * Result of the SSO login. It syncs the code through LoginHelper.onLoginSync on the calling
 * thread, then posts LoginSuccessRunnable to the UI thread.
 */
package com.jalmebex.ui.backup.login;

class SsoLoginCallback implements LoginCallback {
    final LoginPresenter presenter;

    SsoLoginCallback(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginFinished(int code, String cookie, int loginType) {
        LoginHelper.onLoginSync(code);
        presenter.activity.runOnUiThread(new LoginSuccessRunnable(this, code));
    }
}
