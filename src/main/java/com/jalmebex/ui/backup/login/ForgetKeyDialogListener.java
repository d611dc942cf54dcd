package com.jalmebex.ui.backup.login;

import android.view.View;

import com.jalmebex.ui.backup.widget.TrimDialogButtonListener;

/**
 * Confirm dialog of the password reset: the left button only closes it, the right one sends the
 * reset mail to the address shown.
 */
class ForgetKeyDialogListener implements TrimDialogButtonListener {
    final UserForgetKeyActivity activity;

    ForgetKeyDialogListener(UserForgetKeyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
        activity.submitReset();
    }
}
