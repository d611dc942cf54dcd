/*
 * Handles space-info change broadcasts: it refreshes the cached space info, refreshes invite
 * notifications using the cache's animation check, and shows the space tips once if an invite
 * success is pending.
 */
package com.jalmebex.PicFolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalmebex.invite.notify.InviteNotiHelper;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

class SpaceChangeReceiver extends BroadcastReceiver {

    final GalleryActivity activity;

    SpaceChangeReceiver(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logDebug(LogModule.alone,
                "nadia UpdatedSpaceBroadcastReceiver onReceive");
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        // Other actions are ignored; TextUtils.equals also accepts a null action without throwing.
        if (TextUtils.equals(action, "action_user_spaceInfo_change")) {
            //更新到最新的数据
            CloudInfoCache.getInstance().updateSpaceInfo();
            if (CloudInfoCache.isNeedToShowMainPageSpaceAnimation()) {
                InviteNotiHelper.getInstance().refresh(true);
            } else {
                InviteNotiHelper.getInstance().refresh(false);
            }

            //邀请码生效
            if (activity.pendingInviteSuccess && activity.canShowSpaceTips()) {
                activity.showSpaceTips();
                activity.pendingInviteSuccess = false;
            }

        }
    }

}
