/*
 * When the redirect dialog opened by a ShareCallback is dismissed, makes the owning activity
 * refresh its post-login state.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.content.DialogInterface;

class RedirectDismissListener implements DialogInterface.OnDismissListener {
    final ShareCallback callback;

    RedirectDismissListener(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.callback.helper.activity.refreshAfterLogin();
    }
}
