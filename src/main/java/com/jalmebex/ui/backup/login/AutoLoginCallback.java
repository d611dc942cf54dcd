/*
 * Reacts to the result of binding the monitor service for an SSO auto-login. State 1 goes on to
 * log in with the stored SSO item, and any other state unwinds the attempt.
 */
package com.jalmebex.ui.backup.login;

import com.cmcm.cloud.engine.binding.ServiceCallback;

class AutoLoginCallback implements ServiceCallback {
    final LoginPresenter presenter;

    AutoLoginCallback(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBound() {
    }

    @Override
    public void onStateChanged(int result) {
        if (1 == result) {
            presenter.requestSsoLogin();
        } else {
            LoginHelper.showLoginError(presenter.activity, -10003);
            presenter.hideLoading();
            presenter.onSsoInfoLoaded();
        }
    }
}
