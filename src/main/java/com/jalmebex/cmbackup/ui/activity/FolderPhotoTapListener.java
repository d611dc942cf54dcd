/*
 * Opens a tapped photo of the cloud timeline in the large viewer, putting the activity in viewer
 * mode first.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.view.View;

import com.jalmebex.cmbackup.ui.adapter.PhotoClickListener;
import com.cmcm.cloud.engine.backup.PictureDataSource;

class FolderPhotoTapListener implements PhotoClickListener {
    /**
     * Held from construction and passed to showLargeViewer after the tapped view, so both reach
     * the viewer.
     */
    final View view;
    final PhotoCloudTimeLineActivity activity;

    FolderPhotoTapListener(PhotoCloudTimeLineActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onPhotoClick(View view, PictureDataSource dataSource, int group, int position) {
        // Switches the activity to viewer mode before opening the photo. PhotoTapListener only
        // opens it.
        activity.viewMode = PhotoCloudTimeLineActivity.modeViewer;
        activity.showLargeViewer(dataSource, group, position, view, this.view);
    }
}
