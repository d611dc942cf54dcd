/*
 * Bind result for the register flow. State 1 starts the register thread. Any other state hides the
 * loading view and reports code -12003 with null account and password.
 */
package com.jalmebex.ui.backup.login;

import com.cmcm.cloud.engine.binding.ServiceCallback;

class RegisterEngineCallback implements ServiceCallback {
    final UserRegisterActivity activity;

    RegisterEngineCallback(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBound() {
    }

    @Override
    public void onStateChanged(int result) {
        if (1 == result) {
            activity.startRegisterThread();
        } else {
            activity.loadingHelper.hide();
            activity.handleRegisterResult(-12003, null, null);
        }
    }
}
