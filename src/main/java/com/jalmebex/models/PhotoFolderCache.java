package com.jalmebex.models;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.models.photo.GroupedPhotoList;

import java.util.List;

/**
 * The recent photos and their folders, loaded ahead of time (when the recent photo button
 * shows), so the full recent panel can show them at once and reload behind them.
 */
public class PhotoFolderCache implements FoldersCallback {
    private static PhotoFolderCache instance;

    private GroupedPhotoList latestPhoto;
    private List folders;
    private boolean refreshing;
    private boolean consumed;

    public static synchronized PhotoFolderCache getInstance() {
        if (instance == null) {
            instance = new PhotoFolderCache();
        }
        return instance;
    }

    /**
     * Loads the recent photos and folders again, unless a load runs or the results held were not
     * shown yet.
     */
    public synchronized void reset() {
        if (refreshing || (hasCache() && !consumed)) {
            return;
        }
        refreshing = true;
        new PhotoShareModel(QuickApp.getInstance()).loadFoldersAsync(this);
    }

    public synchronized boolean hasCache() {
        return latestPhoto != null && folders != null;
    }

    public synchronized boolean isRefreshing() {
        return refreshing;
    }

    public synchronized GroupedPhotoList getLatestPhoto() {
        return latestPhoto;
    }

    public synchronized List getFolders() {
        return folders;
    }

    /**
     * Marks the results held as shown, so the next reset loads fresh ones.
     */
    public synchronized void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    @Override
    public synchronized void onLatestPhoto(GroupedPhotoList photoList) {
        latestPhoto = photoList;
    }

    @Override
    public synchronized void onFoldersLoaded(List tables) {
        folders = tables;
        consumed = false;
        refreshing = false;
    }
}
