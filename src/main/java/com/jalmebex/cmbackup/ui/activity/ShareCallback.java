/*
 * Handles the result of the share-code flow that ShareHelper.showShareCallbackDialog starts.
 * Failure does nothing, and success builds the redirect status dialog for the stored invite code
 * owner.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.app.Dialog;

import com.jalmebex.ui.backup.share.giftcode.ShareCodeCallback;
import com.cmcm.cloud.config.QuickPicPreferences;

class ShareCallback implements ShareCodeCallback {
    final ShareHelper helper;

    ShareCallback(ShareHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess() {
        Dialog dialog = com.jalmebex.ui.backup.share.ShareHelper.createStatusDialog(this.helper.activity, this.helper.clickListener, "view_tag_dialog_success_redirect", QuickPicPreferences.getInstance().getInviteCodeOwner());
        // A null dialog gets no dismiss listener, so no refresh follows in that case.
        if (dialog != null) {
            dialog.setOnDismissListener(new RedirectDismissListener(this));
        }
    }
}
