/*
 * Holds the latest recent-photo result in one lazily created instance. refresh starts an
 * asynchronous scan whose CacheUpdater writes photos, groups, recentFolder and cacheAgeSeconds
 * into the package-visible fields. Until that finishes, the getters return null, or 0 for the
 * count. loadRecent runs the synchronous burst query instead and stores nothing.
 */
package com.jalmebex.models.photo;

import com.jalmebex.cache.FolderList;

import java.util.ArrayList;
import java.util.List;

public class RecentPhotoCache {

    private boolean enabled;
    static RecentPhotoCache instance;
    List recentFolder;
    ArrayList groups;
    List photos;
    long cacheAgeSeconds;
    private RecentPhotoQuery query;

    static {
        RecentPhotoCache.instance = null;
    }

    private RecentPhotoCache() {
        this.enabled = false;
        this.query = new RecentPhotoQuery();
    }

    public static RecentPhotoCache getInstance() {
        if (RecentPhotoCache.instance == null) {
            RecentPhotoCache.instance = new RecentPhotoCache();
        }
        return RecentPhotoCache.instance;
    }

    public List loadRecent(final long maxAge) {
        // A maxGap of 300 seconds chains photos in one folder that were taken at most five minutes
        // apart.
        return this.query.loadRecentSequence(maxAge, 300L);
    }

    public void refresh(final RefreshCallback refreshCallback) {
        // 2592000 seconds is 30 days (30 × 86400), so the cache holds every gallery entry from the
        // last month.
        this.query.loadRecentAsync(new CacheUpdater(this, refreshCallback), 2592000L);
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public ArrayList getGroups() {
        return this.groups;
    }

    public FolderList getPhotoFolder() {
        // Builds a new FolderList from photos on each call, and returns null before the first
        // refresh.
        return RecentPhotoUtils.createFolder(this.photos);
    }

    public List getPhotos() {
        return this.photos;
    }

    public int getPhotoCount() {
        int size;
        if (this.photos == null) {
            size = 0;
        } else {
            size = this.photos.size();
        }
        return size;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
