/*
 * Holds a change type and a list of pictures so they can be applied later. When run, it marks
 * cloud picture loading as finished in the preferences before handing both to the activity to
 * apply.
 */
package com.jalmebex.cmbackup.ui.activity;

import com.cmcm.cloud.config.QuickPicPreferences;

import java.util.List;

/**
 * Runnable to handle picture batch updates.
 */
class PictureBatchRunnable implements Runnable {
    final PhotoCloudTimeLineActivity activity;
    final int type;
    final List pictures;

    PictureBatchRunnable(PhotoCloudTimeLineActivity activity, int type, List pictures) {
        this.activity = activity;
        this.type = type;
        this.pictures = pictures;
    }

    @Override
    public void run() {
        QuickPicPreferences.getInstance().setCloudLoadPicEnd(true);
        activity.applyPictureChanges(type, pictures);
    }
}
