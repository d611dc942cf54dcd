/*
 * Handles the result of checking an invite code: on success it sets the activity's pending flag
 * and asks for a space refresh if the user is logged in, and on failure it does nothing.
 */
package com.jalmebex.PicFolder;

import com.jalmebex.ui.backup.share.giftcode.ShareCodeCallback;
import com.jalmebex.ui.backup.storagetips.UserSpaceManager;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

class InviteCheckCallback implements ShareCodeCallback {

    final GalleryActivity activity;

    InviteCheckCallback(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override
    public void onSuccess() {
        LogUtils.logDebug(LogModule.alone,
                "nadia handlerExternalInviteCode onCheckSuccess");
        // The space-change receiver reads this flag and shows the space tips once fresh space data
        // arrives.
        activity.pendingInviteSuccess = true;
        UserSpaceManager.getInstance().updateSpaceIfLoggedIn();
    }

    @Override
    public void onFailure() {

    }

}
