/*
 * Sends at most one scroll report per finished scroll. onScrollEnd arms the flag, and the next
 * scroll change sends the report and clears it, so scroll changes before any scroll end report
 * nothing.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.ui.view.OnScrollListener;
import com.cmcm.quickpic.report.RecentPhotosEvent;

class ScrollLogListener implements OnScrollListener {
    private boolean logPending;
    final FolderFragment owner;

    ScrollLogListener(FolderFragment owner) {
        this.owner = owner;
        this.logPending = false;
    }

    @Override
    public void onScrollEnd() {
        this.logPending = true;
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        if (this.logPending) {
            RecentPhotosEvent.report((byte) 2, (byte) 2, (byte) 9, this.owner.getItemCount(), (byte) 0, 0, "", RecentPhotosEvent.getCloudState(), 0);
            this.logPending = false;
        }
    }
}
