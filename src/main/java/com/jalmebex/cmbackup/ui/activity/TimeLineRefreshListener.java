package com.jalmebex.cmbackup.ui.activity;

import com.cmcm.cloud.engine.backup.LoadCallback;

import java.util.List;

/**
 * Load callback that refreshes the adapter, the selection and the title quota;
 * on failure only the adapter is refreshed.
 */
class TimeLineRefreshListener implements LoadCallback {
    final PhotoCloudTimeLineActivity activity;

    TimeLineRefreshListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd(List list, int newCount, int totalCount) {
        // A null adapter is skipped. Selection and title quota update anyway.
        if (activity.currentAdapter != null) {
            activity.currentAdapter.notifyDataSetChanged();
        }
        activity.refreshSelection();
        activity.updateTitleQuota();
    }

    @Override
    public void onLoadFailed() {
        // Unlike onLoadEnd, a failure only re-announces the data. Selection and title quota stay
        // as they were.
        if (activity.currentAdapter != null) {
            activity.currentAdapter.notifyDataSetChanged();
        }
    }
}
