/*
 * Forwards a photo click to the activity's large viewer. It passes the data source, group and
 * position, together with both the clicked view and the view captured when this listener was
 * built.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.view.View;

import com.jalmebex.cmbackup.ui.adapter.PhotoClickListener;
import com.cmcm.cloud.engine.backup.PictureDataSource;

class PhotoTapListener implements PhotoClickListener {
    final View view;
    final PhotoCloudTimeLineActivity activity;

    PhotoTapListener(PhotoCloudTimeLineActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onPhotoClick(View view, PictureDataSource dataSource, int group, int position) {
        activity.showLargeViewer(dataSource, group, position, view, this.view);
    }
}
