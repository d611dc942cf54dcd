/*
 * Maps each selection callback to one toggle on the activity's folderAdapter: a group position
 * toggles that group's check, and a group and child pair toggles one child. Each toggle is then
 * followed by the activity's refreshSelection.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.view.View;

import com.jalmebex.cmbackup.ui.adapter.ItemSelectionListener;

/**
 * Applies selection toggles to folderAdapter, then refreshes the selection state.
 * GridSelectionListener does the same on currentAdapter.
 */
class FolderSelectionListener implements ItemSelectionListener {
    /**
     * The listener keeps no state of its own and reaches both the adapter and the refresh through
     * this activity.
     */
    final PhotoCloudTimeLineActivity activity;

    FolderSelectionListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View view, int groupPosition) {
        this.activity.folderAdapter.toggleGroupCheck(groupPosition);
        this.activity.refreshSelection();
    }

    @Override
    public void onItemRangeSelected(View view, int groupPosition, int childPosition) {
        // Only the one child at groupPosition and childPosition is toggled here, not a span of
        // children.
        this.activity.folderAdapter.toggleChild(groupPosition, childPosition);
        this.activity.refreshSelection();
    }
}
