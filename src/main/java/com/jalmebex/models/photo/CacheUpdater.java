/*
 * Receives the result of a background recent-photo load and stores it in the shared
 * RecentPhotoCache: the full list, its per-day groups, and a subset limited to the configured
 * cache age. It then passes the full list and the load's age bound to the optional listener.
 */
package com.jalmebex.models.photo;

import com.jalmebex.settings.AppSettings;

import java.util.List;

class CacheUpdater implements RecentPhotosCallback {

    final RecentPhotoCache owner;
    final RefreshCallback listener;

    CacheUpdater(final RecentPhotoCache owner, final RefreshCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onRecentLoaded(final List photos, final long maxAge) {
        this.owner.photos = photos;
        this.owner.groups = RecentPhotoUtils.groupByDate(photos);
        this.owner.cacheAgeSeconds = AppSettings.getInstance().getCacheAgeSeconds();
        // A non-positive setting falls back to 300 seconds, so filterRecent's age test does not
        // reject every past entry.
        if (this.owner.cacheAgeSeconds <= 0L) {
            this.owner.cacheAgeSeconds = 300L;
        }
        this.owner.recentFolder = RecentPhotoUtils.filterRecent(photos, this.owner.cacheAgeSeconds);
        if (this.listener != null) {
            this.listener.onListRefreshed(this.owner.photos, maxAge);
        }
    }
}
