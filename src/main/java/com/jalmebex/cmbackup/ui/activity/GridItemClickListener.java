/*
 * Opens a tag group when its grid cell is clicked. The activity's current sourceMode is kept in
 * savedMode before being switched to 2, the title takes the group's folder path, and then the
 * grid, back button and reports are updated.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cmcm.cloud.engine.backup.PictureGroup;

/**
 * Listener for tag item clicks; opens the clicked group's folder.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoCloudTimeLineActivity activity;

    GridItemClickListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        activity.savedMode = activity.sourceMode;
        activity.sourceMode = 2;

        PictureGroup pictureGroup = activity.tagWidget.getItem(position);
        // A null group leaves currentFolder and the title unchanged, but the grid is still shown
        // for that position and the reports still run.
        if (pictureGroup != null) {
            activity.currentFolder = pictureGroup.getFolderPath();
            activity.setTitleString(activity.currentFolder);
        }

        activity.showTagGrid(position);
        activity.updateBackButton();
        activity.reportTagState(1, 2, 1);
        activity.reportTrimShow();
    }
}
