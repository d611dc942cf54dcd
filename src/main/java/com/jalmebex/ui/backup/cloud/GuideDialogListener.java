/*
 * Button handler for a confirm dialog on the auto-backup guide screen. Both buttons report an
 * event and dismiss the dialog. Only the right button also changes a preference and closes the
 * guide.
 */
package com.jalmebex.ui.backup.cloud;

import android.view.View;

import com.jalmebex.ui.backup.widget.TrimDialog;
import com.jalmebex.ui.backup.widget.TrimDialogButtonListener;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.quickpic.report.OneTbEvent;

class GuideDialogListener implements TrimDialogButtonListener {
    final PhotoTrimAutoBackupGuideActivity guideActivity;
    final TrimDialog dialog;

    GuideDialogListener(PhotoTrimAutoBackupGuideActivity activity, TrimDialog dialog) {
        this.guideActivity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick(View button) {
        // Left button: the dialog is closed and the guide stays open.
        OneTbEvent.report((byte) 9, (byte) 24, (byte) 11, "");
        this.dialog.dismiss();
    }

    @Override
    public void onRightClick(View button) {
        OneTbEvent.report((byte) 9, (byte) 23, (byte) 11, "");
        // Turns off the setting-entry flag before the dialog and activity are closed.
        QuickPicPreferences.getInstance().setCloudGalleryMainEnterSettingShow(false);
        this.dialog.dismiss();
        this.guideActivity.finish();
    }
}
