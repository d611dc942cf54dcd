/*
 * When the invite result dialog closes, clears the helper's shareInProgress flag so scheduleDialog
 * can post again. It also makes the activity refresh after login.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.content.DialogInterface;

class ResultDismissListener implements DialogInterface.OnDismissListener {
    final ShareResultHandler resultListener;

    ResultDismissListener(ShareResultHandler resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.resultListener.helper.shareInProgress = false;
        this.resultListener.helper.activity.refreshAfterLogin();
    }
}
