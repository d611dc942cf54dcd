/*
 * Click handler that closes the given EnterCodeDialog on any click. The activity is stored with
 * it.
 */
package com.jalmebex.ui.backup.login;

import android.view.View;

import com.jalmebex.ui.backup.share.ui.dialog.EnterCodeDialog;

class DismissOnClickListener implements View.OnClickListener {
    final UserRegisterActivity activity;
    final EnterCodeDialog dialog;

    DismissOnClickListener(UserRegisterActivity activity, EnterCodeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
