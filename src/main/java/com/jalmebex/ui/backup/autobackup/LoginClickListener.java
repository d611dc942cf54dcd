/*
 * Confirms logout from a dialog. The right button closes the dialog, shows a loading state and
 * logs out. When the monitor service is not bound it binds it first, and LoginResultListener
 * continues the logout.
 */
package com.jalmebex.ui.backup.autobackup;

import android.view.View;

import com.jalmebex.ui.backup.widget.TrimDialog;
import com.jalmebex.ui.backup.widget.TrimDialogButtonListener;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.backup.BindHelper;

import com.jalmebex.PicFolder.R;

class LoginClickListener implements TrimDialogButtonListener {
    final PhotoTrimSettingActivity activity;
    final TrimDialog dialog;

    LoginClickListener(PhotoTrimSettingActivity settingActivity, TrimDialog cancel) {
        this.activity = settingActivity;
        this.dialog = cancel;
    }

    @Override
    public void onLeftClick(View view) {
        this.dialog.dismiss();
    }

    @Override
    public void onRightClick(View view) {
        this.dialog.dismiss();
        this.activity.folderBackupHelper.showStateRes(1, R.string.photostrim_tag_str_loading);
        // When the service is bound, logout starts at once; otherwise it waits for the bind
        // result.
        if (EngineEntry.isMonitorBound()) {
            this.activity.logOutInBackground();
        } else {
            BindHelper.bindMonitorService(new LoginResultListener(this));
        }
    }
}
