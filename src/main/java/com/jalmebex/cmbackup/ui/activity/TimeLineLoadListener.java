/*
 * Finishes a timeline load by notifying the adapter, restarting the engine controller, hiding the
 * empty and guide views and recomputing the empty state from the total count. A page-show report
 * is sent only for the first load, and the picture listener is removed 30 ms later through
 * DelayedLoadRunnable.
 */
package com.jalmebex.cmbackup.ui.activity;

import com.jalmebex.cmbackup.task.EngineController;
import com.cmcm.cloud.engine.backup.LoadCallback;

import java.util.List;

/**
 * Callback after the timeline load completes.
 * Performs: reset engine state, hide empty view, update empty state, remove listener.
 */
class TimeLineLoadListener implements LoadCallback {
    final PhotoCloudTimeLineActivity activity;

    TimeLineLoadListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd(List list, int i, int count) {
        if (activity.currentAdapter != null) {
            activity.currentAdapter.notifyDataSetChanged();
        }

        EngineController.getInstance().stop();
        EngineController.getInstance().start();

        // The first-load flag is consumed before the views change, and the saved result later
        // decides whether the page-show report is sent.
        boolean wasFirstLoad = activity.consumeFirstLoad();
        activity.hideEmptyView();
        activity.hideEnableGuide();
        activity.updateEmptyState(count);

        if (wasFirstLoad) {
            activity.reportPageShow();
        }

        activity.handler.postDelayed(new DelayedLoadRunnable(this), 30L);
    }

    @Override
    public void onLoadFailed() {
        // A failed load only notifies the adapter; the engine, views and picture listener are left
        // as they were.
        if (activity.currentAdapter != null) {
            activity.currentAdapter.notifyDataSetChanged();
        }
    }
}
