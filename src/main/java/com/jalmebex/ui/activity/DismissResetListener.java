/*
 * Clears the owner's dialogShowing flag whenever the dialog is dismissed, whether by a button, by
 * cancel or from code.
 */
package com.jalmebex.ui.activity;

import android.content.DialogInterface;
import com.jalmebex.ui.folder.ActivityBase;

class DismissResetListener implements DialogInterface.OnDismissListener {
    final ActivityBase owner;

    DismissResetListener(ActivityBase owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.dialogShowing = false;
    }
}
