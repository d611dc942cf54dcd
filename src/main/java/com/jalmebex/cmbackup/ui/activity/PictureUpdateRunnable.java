/*
 * Applies a picture change reported by the engine controller. For a delete it replaces each listed
 * picture in the current adapter's loader; for a backup it starts automatic backup through the
 * task manager. Any other action does nothing.
 */
package com.jalmebex.cmbackup.ui.activity;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.cmbackup.task.EngineController;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.backup.BasePictureLoader;

import java.util.List;

/**
 * Runnable for handling picture updates.
 */
class PictureUpdateRunnable implements Runnable {
    final PhotoCloudTimeLineActivity activity;
    final int action;
    final List pictures;

    PictureUpdateRunnable(PhotoCloudTimeLineActivity activity, int action, List pictures) {
        this.activity = activity;
        this.action = action;
        this.pictures = pictures;
    }

    @Override
    public void run() {
        if (action == EngineController.TYPE_DELETE) {
            // A null picture list, adapter or loader skips the replace, and needRefresh then keeps
            // its old value.
            if (pictures != null && activity.currentAdapter != null) {
                BasePictureLoader loader = (BasePictureLoader) activity.currentAdapter.getLoader();
                if (loader != null) {
                    int size = pictures.size();
                    for (int i = 0; i < size; i++) {
                        loader.replacePicture((Picture) pictures.get(i));
                    }
                    activity.needRefresh = false;
                }
            }
        } else if (action == EngineController.TYPE_BACKUP) {
            // The task manager is given the application instance as its context rather than the
            // activity.
            BackupTaskManager.getInstance(QuickApp.getInstance()).startAutoBackup();
        }
    }
}
