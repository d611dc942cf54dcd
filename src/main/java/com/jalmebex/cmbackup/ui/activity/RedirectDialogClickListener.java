/*
 * Opens the invite page when the clicked view's tag is the success-redirect string. A view with
 * any other tag, or a tag that is not a String, is ignored.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * Click listener that opens invite page when dialog button is clicked.
 */
class RedirectDialogClickListener implements View.OnClickListener {
    final ShareHelper host;

    RedirectDialogClickListener(ShareHelper host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof String
                && TextUtils.equals((String) v.getTag(), "view_tag_dialog_success_redirect")) {
            // The host's activity serves as the context, and the extra names the more-space dialog
            // as the source of the visit.
            com.jalmebex.ui.backup.share.ShareHelper.openInvite((Context) host.activity, "extra_from_more_space_dialog");
        }
    }
}
