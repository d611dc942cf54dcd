/*
 * Resumes the account login once the monitor service binding reports its state. State 1 goes on to
 * loginWithAccount, and any other value shows error -10003, hides loading and offers the account
 * dialog again.
 */
package com.jalmebex.ui.backup.share.ui.guide;

import com.jalmebex.ui.backup.login.LoginHelper;
import com.cmcm.cloud.engine.binding.ServiceCallback;

class SignupNetCallback implements ServiceCallback {
    final SignupClickListener owner;

    SignupNetCallback(SignupClickListener listener) {
        owner = listener;
    }

    @Override
    public void onBound() {
    }

    @Override
    public void onStateChanged(int result) {
        if (1 == result) {
            owner.owner.loginWithAccount();
        } else {
            LoginHelper.showLoginError(owner.owner.activity, -10003);
            owner.owner.hideLoading();
            owner.owner.refreshState();
        }

    }
}
