package com.jalmebex.ui.activity;

import android.content.DialogInterface;

class DismissResetListener implements DialogInterface.OnDismissListener {
    final ActivityState owner;

    DismissResetListener(ActivityState owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.dialogShowing = false;
    }
}
