/*
 * Click listener that dismisses the EnterCodeDialog it was built with, alongside a
 * ShareInfoActivity reference.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import android.view.View;

import com.jalmebex.ui.backup.share.ui.dialog.EnterCodeDialog;

class DismissDialogClickListener implements View.OnClickListener {
    final EnterCodeDialog dialog;
    final ShareInfoActivity activity;

    DismissDialogClickListener(ShareInfoActivity shareInfoActivity, EnterCodeDialog enterCodeDialog) {
        this.activity = shareInfoActivity;
        this.dialog = enterCodeDialog;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored, so any view sharing this listener closes the same dialog.
        this.dialog.dismiss();
    }
}
