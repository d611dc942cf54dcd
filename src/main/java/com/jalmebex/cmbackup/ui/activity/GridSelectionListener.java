/*
 * Turns selection events from the timeline adapter into check toggles on the activity's current
 * adapter. A range event toggles one child and a group event toggles a whole group.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.view.View;

import com.jalmebex.cmbackup.ui.adapter.ItemSelectionListener;

class GridSelectionListener implements ItemSelectionListener {
    final PhotoCloudTimeLineActivity activity;

    GridSelectionListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemRangeSelected(View view, int groupPosition, int childPosition) {
        this.activity.currentAdapter.toggleChild(groupPosition, childPosition);
        // Refreshing after each toggle keeps the shown selection in step with the adapter's check
        // state.
        this.activity.refreshSelection();
    }

    @Override
    public void onItemSelected(View view, int groupPosition) {
        this.activity.currentAdapter.toggleGroupCheck(groupPosition);
        this.activity.refreshSelection();
    }
}
