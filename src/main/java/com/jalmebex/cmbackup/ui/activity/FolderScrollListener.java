/*
 * Asks the activity for the next page of a list once scrolling settles near the bottom.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.widget.AbsListView;

class FolderScrollListener implements AbsListView.OnScrollListener {
    final PhotoCloudTimeLineActivity activity;

    FolderScrollListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Request more items once scrolling stops within 100 items of the end
        if (scrollState == 0 && view != null) {
            int lastVisible = view.getLastVisiblePosition();
            // State 0 is the idle state. With 500 items, a last visible position of 400 or more
            // triggers requestPage. With fewer than 100 items, every idle stop triggers it, and
            // repeated stops can request again.
            if (lastVisible >= view.getCount() - 100) {
                this.activity.requestPage();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
