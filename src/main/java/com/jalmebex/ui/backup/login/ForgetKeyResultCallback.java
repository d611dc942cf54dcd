package com.jalmebex.ui.backup.login;

import com.cmcm.cloud.engine.binding.ServiceCallback;

class ForgetKeyResultCallback implements ServiceCallback {
    final UserForgetKeyActivity activity;

    ForgetKeyResultCallback(UserForgetKeyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBound() {
    }

    @Override
    public void onStateChanged(int result) {
        // Result 1 goes on with the reset; a failed bind ends it like a failed send.
        if (1 == result) {
            activity.runResetInBackground();
        } else {
            activity.handleSendResult(-1);
        }
    }
}
