/*
 * Handles the callbacks of a cloud delete for the photo shown in PhotoTrimCheckLargePhotoView. A
 * toast announces the delete when it starts. On finish, the photo's media id is passed to the
 * query service, and BackupTaskManager starts its delete.
 */
package com.jalmebex.ui.backup.widget;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.backup.CheckBindCallback;

import info.gallery.app.R;

class CloudDeleteCallback implements CheckBindCallback {
    final PhotoTrimCheckLargePhotoView view;

    CloudDeleteCallback(PhotoTrimCheckLargePhotoView v) {
        view = v;
    }

    @Override
    public void onStart() {
        ToastUtils.showToastNoIcon(view.getContext(), view.getContext().getString(
                R.string.photostrim_tag_page_cloud_deleting_toast));
    }

    @Override
    public void onFinish(boolean success) {
        // With no picture there is no media id to pass on, so neither the query service nor the
        // task manager is called.
        if (view.picture != null) {
            long[] path_id = new long[1];
            path_id[0] = view.picture.getMediaId();
            EngineEntry.getQueryService().applyChanges(3, path_id, null,
                    null);
            final BackupTaskManager mgr =
                    BackupTaskManager.getInstance(QuickApp.getAppContext());
            mgr.startDelete();
        }
    }
}
