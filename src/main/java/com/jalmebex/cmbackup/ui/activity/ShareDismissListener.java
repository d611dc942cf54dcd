/*
 * Refreshes the activity after login once the redirect dialog from ShareHelper.showRedirectDialog
 * is dismissed.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.content.DialogInterface;

class ShareDismissListener implements DialogInterface.OnDismissListener {
    final ShareHelper helper;

    ShareDismissListener(ShareHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.helper.activity.refreshAfterLogin();
    }
}
