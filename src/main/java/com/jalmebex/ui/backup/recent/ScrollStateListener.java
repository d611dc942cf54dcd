package com.jalmebex.ui.backup.recent;

import android.widget.AbsListView;

import com.cmcm.quickpic.report.RecentPhotosEvent;

/**
 * Reports one scroll event per drag, sent when the list returns to idle.
 */
class ScrollStateListener implements AbsListView.OnScrollListener {

    final RecentFullPanel panel;
    private boolean scrolling;

    ScrollStateListener(RecentFullPanel panel) {
        this.panel = panel;
        this.scrolling = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 0 is SCROLL_STATE_IDLE and 1 is SCROLL_STATE_TOUCH_SCROLL. A fling (2) neither sets
            // nor clears the flag.
            case 0:
                if (this.scrolling) {
                    this.scrolling = false;
                    RecentPhotosEvent.report((byte) 2, (byte) 4, (byte) 17, 0, (byte) 0, 0, "", (byte)0, 0);
                    return;
                }
                return;
            case 1:
                this.scrolling = true;
                return;
            default:
                return;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

}
