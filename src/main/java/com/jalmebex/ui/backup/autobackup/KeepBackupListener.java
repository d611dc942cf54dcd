/*
 * Button handler for the all-network confirm dialog. The left button only closes it; the right
 * button switches the activity to backing up over any network and then closes it.
 */
package com.jalmebex.ui.backup.autobackup;

import android.view.View;

import com.jalmebex.ui.backup.widget.TrimDialog;
import com.jalmebex.ui.backup.widget.TrimDialogButtonListener;

class KeepBackupListener implements TrimDialogButtonListener {
    final PhotoTrimSettingActivity activity;
    final TrimDialog dialog;

    KeepBackupListener(PhotoTrimSettingActivity settingActivity, TrimDialog allNetwork) {
        this.activity = settingActivity;
        this.dialog = allNetwork;
    }

    @Override
    public void onLeftClick(View view) {
        this.dialog.dismiss();
    }

    @Override
    public void onRightClick(View view) {
        this.activity.applyAllNetwork(true);
        this.dialog.dismiss();
    }
}
