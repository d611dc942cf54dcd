/*
 * Carries a login target and token across binding the monitor service. When binding reports 1, the
 * token login resumes through loginWithFacebook; any other state hides the loading view and
 * reports result -11003 through LoginResultHandler.
 */
package com.jalmebex.ui.backup.share.ui.guide;

import com.jalmebex.ui.backup.login.LoginResultHandler;
import com.cmcm.cloud.engine.binding.ServiceCallback;

class TokenLoginCallback implements ServiceCallback {
    final ShareIntroSignupPage owner;
    final String token;
    final String target;

    TokenLoginCallback(ShareIntroSignupPage page, String target,
            String token) {
        owner = page;
        this.token = token;
        this.target = target;
    }

    @Override
    public void onBound() {
    }

    @Override
    public void onStateChanged(int result) {
        if (1 == result) {
            owner.loginWithFacebook(target, token);
        } else {
            owner.hideLoading();
            LoginResultHandler.handleLoginComplete(owner.activity, -11003);
        }
    }
}
