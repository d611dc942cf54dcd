/*
 * Bind result for a third-party login. It carries the intent's target and token so that state 1
 * can resume loginWithFacebook.
 */
package com.jalmebex.ui.backup.login;

import com.cmcm.cloud.engine.binding.ServiceCallback;

class ThirdPartyLoginCallback implements ServiceCallback {
    final LoginPresenter presenter;
    final String target;
    final String token;

    ThirdPartyLoginCallback(LoginPresenter presenter,
                            String target, String token) {
        this.presenter = presenter;
        this.target = target;
        this.token = token;
    }

    @Override
    public void onBound() {
    }

    @Override
    public void onStateChanged(int result) {
        if (1 == result) {
            presenter.loginWithFacebook(target, token);
        } else {
            presenter.hideLoading();
            LoginResultHandler.handleLoginComplete(presenter.activity, -11003);
        }
    }
}
