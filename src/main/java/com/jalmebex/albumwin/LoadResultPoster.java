/*
 * Carries a loaded photo list back to the handler thread and hands it to
 * AlbumWindow.onRecentLoaded.
 */
package com.jalmebex.albumwin;

import java.util.List;

class LoadResultPoster implements Runnable {
    final List result;
    final LoadTask parent;

    LoadResultPoster(LoadTask loadTask, List list) {
        parent = loadTask;
        result = list;
    }

    @Override
    public void run() {
        parent.owner.onRecentLoaded(result);
    }
}
