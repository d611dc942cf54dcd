/*
 * Handles the two buttons of a TrimDialog for a FolderPage, and each button reports its own event
 * first. Left dismisses the dialog and clears the grid selection by passing -1. Right turns off
 * the cloud-gallery setting-show preference, dismisses the dialog and refreshes the grid.
 */
package com.jalmebex.ui.folder;

import android.view.View;

import com.jalmebex.ui.backup.widget.TrimDialog;
import com.jalmebex.ui.backup.widget.TrimDialogButtonListener;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.quickpic.report.OneTbEvent;

class BannerClickListener implements TrimDialogButtonListener {
    final FolderPage owner;
    final TrimDialog dialog;

    BannerClickListener(FolderPage page, TrimDialog trimDialog) {
        owner = page;
        dialog = trimDialog;
    }

    @Override
    public void onLeftClick(View view) {
        OneTbEvent.report((byte) 9, (byte) 24, (byte) 9, "");
        dialog.dismiss();
        owner.gridView.setSelectedAt(-1, false);
    }

    @Override
    public void onRightClick(View view) {
        OneTbEvent.report((byte) 9, (byte) 23, (byte) 9, "");
        QuickPicPreferences.getInstance().setCloudGalleryMainEnterSettingShow(false);
        dialog.dismiss();
        owner.refreshGrid();
    }
}
