/*
 * Only the end of a load has an effect. The adapter is notified when present, while the selection
 * and title quota are refreshed even without an adapter. The list and counts passed in are not
 * read, and start and failure events do nothing.
 */
package com.jalmebex.cmbackup.ui.activity;

import com.cmcm.cloud.engine.backup.LoadCallback;

import java.util.List;

/**
 * Load callback that refreshes the adapter, the selection and the title quota.
 */
class TimeLineDataListener implements LoadCallback {
    final PhotoCloudTimeLineActivity activity;

    TimeLineDataListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd(List list, int newCount, int totalCount) {
        if (activity.currentAdapter != null) {
            activity.currentAdapter.notifyDataSetChanged();
        }
        activity.refreshSelection();
        activity.updateTitleQuota();
    }

    @Override
    public void onLoadFailed() {
    }
}
