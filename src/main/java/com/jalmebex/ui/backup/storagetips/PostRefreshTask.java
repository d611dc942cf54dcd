package com.jalmebex.ui.backup.storagetips;

import com.jalmebex.ui.view.ImageGridView;

/**
 * Loads the space limit off the UI thread, then has the grid redraw its tips.
 */
class PostRefreshTask implements Runnable {

    final CloudTipsManager outer;
    final ImageGridView gridView;

    PostRefreshTask(CloudTipsManager outer, ImageGridView gridView) {
        this.outer = outer;
        this.gridView = gridView;
    }

    @Override
    public void run() {
        outer.loadSpaceLimit();
        gridView.postInvalidate();
    }
}
