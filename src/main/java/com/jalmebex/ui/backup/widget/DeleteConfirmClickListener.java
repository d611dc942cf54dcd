/*
 * Dialog button listener for the delete confirmation. The right button logs the choice and deletes
 * the current photo from the cloud through the view. The left button does nothing.
 */
package com.jalmebex.ui.backup.widget;

import android.view.View;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

class DeleteConfirmClickListener implements TrimDialogButtonListener {
    final PhotoTrimCheckLargePhotoView view;

    DeleteConfirmClickListener(PhotoTrimCheckLargePhotoView v) {
        view = v;
    }

    @Override
    public void onLeftClick(View dialogRoot) {
    }

    @Override
    public void onRightClick(View dialogRoot) {
        LogUtils.logInfo(LogModule.restore,
                "CloudGalleryView -> showDeleteConfirmDialog(): onDeleteCloud");
        view.deleteFromCloud();
    }
}
