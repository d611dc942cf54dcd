/*
 * Refreshes the activity's current adapter and its selection whenever the selection count changes,
 * but only when an adapter exists and either something is selected or there are items. Changes to
 * the select-all state are ignored.
 */
package com.jalmebex.cmbackup.ui.activity;

import com.jalmebex.ui.backup.widget.SelectionListener;

/**
 * Listens to selection count changes.
 */
class LargeViewerVisibilityListener implements SelectionListener {
    final PhotoCloudTimeLineActivity activity;

    LargeViewerVisibilityListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountChanged(int total, int selected, int totalItems) {
        if (activity.currentAdapter != null && (selected > 0 || totalItems > 0)) {
            activity.currentAdapter.notifyDataSetChanged();
            activity.refreshSelection();
        }
    }

    @Override
    public void onAllCheckChanged(boolean all, boolean selected) {
    }
}
