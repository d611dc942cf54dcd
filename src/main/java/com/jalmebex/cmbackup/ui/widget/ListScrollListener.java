/*
 * Scroll listener installed on the timeline list. It asks the adapter to prefetch the visible
 * range, shows the pinned header only past the header rows, and forwards both callbacks to the
 * page's own scroll listener.
 */
package com.jalmebex.cmbackup.ui.widget;

import android.widget.AbsListView;

import com.jalmebex.ui.backup.widget.PinnedHeaderListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
    final PhotoTrimTimeLineView owner;

    ListScrollListener(PhotoTrimTimeLineView photoTrimTimeLineView) {
        this.owner = photoTrimTimeLineView;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.owner.adapter != null) {
            // Passes the first and last visible positions; for example, first 10 with 6 visible
            // gives the range 10 to 15.
            this.owner.adapter.prefetchAround(firstVisibleItem, (firstVisibleItem + visibleItemCount) - 1);
        }
        if (absListView instanceof PinnedHeaderListView) {
            // Positions below getHeaderViewsCount are the header rows; with four headers, the
            // pinned header appears from position 4 on.
            if (firstVisibleItem >= this.owner.listView.getHeaderViewsCount()) {
                this.owner.listView.setPinnedHeaderVisible(true);
            } else {
                this.owner.listView.setPinnedHeaderVisible(false);
            }
            ((PinnedHeaderListView) absListView).layoutPinnedHeader(firstVisibleItem);
        }
        if (this.owner.scrollListener != null) {
            this.owner.scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (this.owner.adapter != null) {
            // Hands the new scroll state to the adapter as its memory level.
            this.owner.adapter.setMemoryLevel(i);
        }
        if (this.owner.scrollListener != null) {
            this.owner.scrollListener.onScrollStateChanged(absListView, i);
        }
    }
}
