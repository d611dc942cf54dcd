package com.jalmebex.cmbackup.ui.widget;

import android.widget.AbsListView;

import com.jalmebex.ui.backup.widget.PinnedHeaderListView;

/**
 * Handles prefetch and the pinned header first, then forwards every callback to the view's outside
 * listener.
 */
final class ListScrollListener implements AbsListView.OnScrollListener {
    final PhotoTrimTimeLineView owner;

    ListScrollListener(PhotoTrimTimeLineView photoTrimTimeLineView) {
        this.owner = photoTrimTimeLineView;
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        if (this.owner.adapter != null) {
            // Prefetches the visible range; a first position of 10 with 6 visible rows gives 10 to
            // 15.
            this.owner.adapter.prefetchAround(i, (i + i2) - 1);
        }
        if (absListView instanceof PinnedHeaderListView) {
            // The pinned header shows only once the first visible position has passed every header
            // view. With the four headers, position 4 shows it and 3 hides it.
            if (i >= this.owner.listView.getHeaderViewsCount()) {
                this.owner.listView.setPinnedHeaderVisible(true);
            } else {
                this.owner.listView.setPinnedHeaderVisible(false);
            }
            ((PinnedHeaderListView) absListView).layoutPinnedHeader(i);
        }
        if (this.owner.scrollListener != null) {
            this.owner.scrollListener.onScroll(absListView, i, i2, i3);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (this.owner.adapter != null) {
            // The scroll state constant is passed on directly as the adapter's memory level.
            this.owner.adapter.setMemoryLevel(i);
        }
        if (this.owner.scrollListener != null) {
            this.owner.scrollListener.onScrollStateChanged(absListView, i);
        }
    }
}
