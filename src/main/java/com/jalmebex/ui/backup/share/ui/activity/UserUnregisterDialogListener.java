/*
 * Button handler for a TrimDialog shown by UserUnregisterActivity. The left button reports one
 * event and only closes the dialog. The right button reports a different event, sets the
 * CloudGalleryMainEnterSettingShow preference to false, closes the dialog and finishes the
 * activity.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import android.view.View;

import com.jalmebex.ui.backup.widget.TrimDialog;
import com.jalmebex.ui.backup.widget.TrimDialogButtonListener;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.quickpic.report.OneTbEvent;

class UserUnregisterDialogListener implements TrimDialogButtonListener {
    final TrimDialog dialog;
    final UserUnregisterActivity activity;

    UserUnregisterDialogListener(UserUnregisterActivity userUnregisterActivity, TrimDialog trimDialog) {
        this.activity = userUnregisterActivity;
        this.dialog = trimDialog;
    }

    @Override
    public void onLeftClick(View view) {
        OneTbEvent.report((byte) 9, (byte) 24, this.activity.fromCode, "");
        this.dialog.dismiss();
    }

    @Override
    public void onRightClick(View view) {
        OneTbEvent.report((byte) 9, (byte) 23, this.activity.fromCode, "");
        // The preference is written before finish, so it is already set when the activity closes.
        QuickPicPreferences.getInstance().setCloudGalleryMainEnterSettingShow(false);
        this.dialog.dismiss();
        this.activity.finish();
    }
}
