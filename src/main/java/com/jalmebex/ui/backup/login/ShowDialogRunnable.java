/*
 * Hides the register activity's keyboard first and then shows the given EnterCodeDialog, in that
 * order.
 */
package com.jalmebex.ui.backup.login;

import com.jalmebex.ui.backup.share.ui.dialog.EnterCodeDialog;

class ShowDialogRunnable implements Runnable {
    final UserRegisterActivity activity;
    final EnterCodeDialog dialog;

    ShowDialogRunnable(UserRegisterActivity activity, EnterCodeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        activity.hideKeyboard();
        dialog.show();
    }
}
