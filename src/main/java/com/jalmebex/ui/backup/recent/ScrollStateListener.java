/*
 * Reports one scroll event each time a touch-driven scroll of the folder list comes to rest.
 */
package com.jalmebex.ui.backup.recent;

import android.widget.AbsListView;

import com.cmcm.quickpic.report.RecentPhotosEvent;

class ScrollStateListener implements AbsListView.OnScrollListener {

    final RecentFullPanel panel;
    /**
     * True from a touch scroll until the next idle state, so an idle state with no touch scroll
     * before it reports nothing.
     */
    private boolean scrolling;

    ScrollStateListener(RecentFullPanel panel) {
        this.panel = panel;
        this.scrolling = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // A fling neither sets nor clears the flag.
            case SCROLL_STATE_IDLE:
                if (this.scrolling) {
                    this.scrolling = false;
                    RecentPhotosEvent.report((byte) 2, (byte) 4, (byte) 17, 0, (byte) 0, 0, "", (byte)0, 0);
                    return;
                }
                return;
            case SCROLL_STATE_TOUCH_SCROLL:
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
