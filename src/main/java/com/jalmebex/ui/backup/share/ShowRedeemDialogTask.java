/*
 * Builds a ShareCodeController with share type 5 and shows its code-entry dialog.
 */
package com.jalmebex.ui.backup.share;

import android.app.Activity;

import com.jalmebex.ui.backup.share.giftcode.ShareCodeCallback;
import com.jalmebex.ui.backup.share.giftcode.ShareCodeController;

final class ShowRedeemDialogTask implements Runnable {
    final Activity activity;
    final ShareCodeCallback callback;

    ShowRedeemDialogTask(Activity activity, ShareCodeCallback shareCodeCallback) {
        this.activity = activity;
        this.callback = shareCodeCallback;
    }

    @Override
    public void run() {
        ShareCodeController controller = new ShareCodeController(this.activity, (byte) 5);
        // onFailure creates and shows the dialog. The callback is attached right after, before any
        // result can arrive, because checks start only from the dialog's OK click.
        controller.onFailure();
        controller.setCallback(this.callback);
    }
}
