/*
 * Handles the two buttons of the delete confirmation dialog. The left button does nothing, while
 * the right one stops the cloud engine, logs the choice and only then asks the activity to carry
 * out the delete.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.view.View;

import com.jalmebex.ui.backup.widget.TrimDialogButtonListener;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

/**
 * Listener for the delete confirmation dialog button click.
 */
class DeleteConfirmListener implements TrimDialogButtonListener {
    final PhotoCloudTimeLineActivity activity;

    DeleteConfirmListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
        activity.stopCloudEngine();
        LogUtils.logInfo(LogModule.restore,
                "CloudGalleryView -> showDeleteConfirmDialog(): onDeleteCloud");
        activity.performDelete();
    }
}
