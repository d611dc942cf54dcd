/*
 * Posted to a background thread by RecentPhotoQuery.loadRecentAsync. When run, it scans the
 * gallery for entries younger than maxAgeSeconds. It then hands the list and the same age to the
 * callback on the running thread.
 */
package com.jalmebex.models.photo;

import java.util.List;

class RecentPhotoLoader implements Runnable {

    final RecentPhotoQuery owner;
    final long maxAgeSeconds;
    final RecentPhotosCallback callback;

    RecentPhotoLoader(final RecentPhotoQuery owner, final long maxAgeSeconds, final RecentPhotosCallback callback) {
        this.owner = owner;
        this.maxAgeSeconds = maxAgeSeconds;
        this.callback = callback;
    }

    @Override
    public void run() {
        final List recentItems = this.owner.loadRecentItems(this.maxAgeSeconds);
        if (this.callback != null) {
            this.callback.onRecentLoaded(recentItems, this.maxAgeSeconds);
        }
    }
}
