/*
 * Handles clicks in the rating dialog. The close and not-now buttons run the closing path, and the
 * rate button first opens the store page for the app package.
 */
package com.jalmebex.PicFolder;

import android.content.Context;
import android.view.View;

import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.share.ui.dialog.RateDialog;
import com.jalmebex.ui.cloud.StorageInfo;

import info.gallery.app.R;

class InviteDialogClickListener implements View.OnClickListener {
    final GalleryActivity activity;
    final RateDialog dialog;

    InviteDialogClickListener(GalleryActivity galleryActivity, RateDialog dialog) {
        this.activity = galleryActivity;
        this.dialog = dialog;
    }

    /**
     * Shared closing path that does not dismiss the dialog itself; it resumes storage info and
     * shows the space tips when the activity allows them.
     */
    private void closeInviteDialog() {
        StorageInfo.getInstance().setPaused(false);
        if (activity.canShowSpaceTips()) {
            activity.showSpaceTips();
        }
    }

    @Override
    public void onClick(View v) {
        // A null view is treated as a close, so callers can run the closing path without a clicked
        // view.
        if (v == null) {
            closeInviteDialog();
            return;
        }

        switch (v.getId()) {
            case R.id.close_btn:
            case R.id.btn_not_now:
                closeInviteDialog();
                break;
            case R.id.btn_rate_star:
                ShareHelper.openMarketPage((Context) activity,
                        "com.jalmebex.PicFolder");
                if (dialog != null) {
                    dialog.dismiss();
                    closeInviteDialog();
                }
                break;
        }
    }
}
