/*
 * Responds to an activation notice. An empty list turns the cloud info animation off; otherwise a
 * size dialog is shown on the gallery activity, with the activity as its dismiss listener, and the
 * animation is turned on.
 */
package com.jalmebex.PicFolder;

import android.app.Dialog;

import com.jalmebex.invite.notify.InviteListener;
import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.cloud.CloudInfoCache;

import java.util.List;

class ShareDialogCallback implements InviteListener {

    final GalleryActivity activity;

    ShareDialogCallback(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override
    public void onActivate(List list, long sizeForActivate) {

        if (list.size() == 0) {
            CloudInfoCache.getInstance().setAnimationEnabled(false);
        } else {
            // No dialog is shown for a finishing activity. Errors while building or showing it are
            // dropped and leave the animation flag unchanged.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            try {
                Dialog dialog = ShareHelper.createSizeDialog(activity, list,
                        sizeForActivate);
                dialog.setOnDismissListener(activity);
                dialog.show();
                CloudInfoCache.getInstance().setAnimationEnabled(true);
            } catch (Exception e) {
            }
        }
    }
}
