/*
 * Adds a batch of pictures to a picture loader after hiding the loading and empty views. Only
 * actions 1 and 6 add anything; any other action just hides those views.
 */
package com.jalmebex.cmbackup.ui.activity;

import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.backup.BasePictureLoader;

import java.util.List;

/**
 * Applies a batch of pictures to the loader of the shown adapter.
 */
class PictureRemoveRunnable implements Runnable {
    final PhotoCloudTimeLineActivity activity;
    final int action;
    final List pictures;

    PictureRemoveRunnable(PhotoCloudTimeLineActivity activity, int action, List pictures) {
        this.activity = activity;
        this.action = action;
        this.pictures = pictures;
    }

    @Override
    public void run() {
        activity.hideLoading();
        activity.hideEmptyView();

        if (action == 1 || action == 6) {
            BasePictureLoader loader;

            // In source mode 2, which the tag grid click sets, the pictures go to savedAdapter's
            // loader, and the run ends early if that adapter is null; otherwise currentAdapter's
            // loader is used.
            if (activity.sourceMode == 2) {
                if (activity.savedAdapter == null) {
                    return;
                }
                loader = (BasePictureLoader) activity.savedAdapter.getLoader();
            } else {
                loader = (BasePictureLoader) activity.currentAdapter.getLoader();
            }

            if (loader != null) {
                int size = pictures.size();
                for (int i = 0; i < size; i++) {
                    loader.addPicture((Picture) pictures.get(i));
                }
                // needRefresh is cleared only when a loader was found; with a null loader the
                // selection and title quota are not refreshed either.
                activity.needRefresh = false;
                activity.refreshSelection();
                activity.updateTitleQuota();
            }
        }
    }
}
