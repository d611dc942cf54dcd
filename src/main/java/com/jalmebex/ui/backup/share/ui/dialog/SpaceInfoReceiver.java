/*
 * Receiver that `PrizeDialog` registers for its space-change action and unregisters on dismiss. On
 * each broadcast it reads the current account's quota, converts it to whole GiB and writes the
 * result into the dialog's `currentSpace`.
 */
package com.jalmebex.ui.backup.share.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.user.session.UserInfoManager;

import com.jalmebex.PicFolder.R;

class SpaceInfoReceiver extends BroadcastReceiver {
    final PrizeDialog dialog;

    SpaceInfoReceiver(PrizeDialog badgeDialog) {
        super();
        dialog = badgeDialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UserInfoManager um = LoginManager.getInstance().getCurrentAccount();
        if (um != null) {
            // Integer division drops the remainder; for example, 10,737,418,240 bytes gives 10.
            Long quota = um.loadSpaceQuota() / 1024L / 1024L / 1024L;
            String text = dialog.joinText(context.getString(R.string.cmcm_cloud_share_gift_code_dialog_info_part1),
                    context.getString(R.string.cmcm_cloud_share_gift_code_dialog_info_part2,
                            Long.toString(quota.longValue())));
            dialog.currentSpace.setText(text);
        }
    }
}
