/*
 * Folder list for the camera directory that reloads itself when the media-type filter, the sort
 * preference or the folder contents change. refresh applies the current preferences first. Then,
 * if anything changed or the folder is empty, it invalidates the folder cache, clears thumbnails
 * and posts a reload. The reload fills a copy on the folder loader and copies it back into this
 * folder, after which RefreshTask notifies the listener.
 */
package com.jalmebex.models.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.cache.MediaFilter;
import com.jalmebex.util.text.NaturalCompare;

public class CameraFolder extends FolderList {

    /**
     * Read by RefreshTask after each reload, and it may stay null.
     */
    RefreshListener listener;
    private int mediaType = -1;
    private Context appContext;

    public CameraFolder(Context context, String path) {
        super(path, -1);
        appContext = context;
        this.flags = 1;
    }

    /**
     * Cache entries are dropped first, and RefreshTask is then passed as the step that runs after
     * the reloaded contents are copied back.
     */
    private void reloadAll() {
        QuickApp.folderCache.invalidate(this);
        QuickApp.thumbnailCache.clear();
        reloadFolder(this, new RefreshTask(this));
    }

    /**
     * Reloads into a new FolderList with the same path and modified time rather than in place, and
     * that copy is written over the target only once its reload is done.
     */
    public void reloadFolder(FolderList folderList, Runnable runnable) {
        FolderList newFolder = new FolderList(folderList.getPath(), folderList.lastModified);
        newFolder.copyFrom(folderList, false);

        QuickApp.folderLoader.post(new ReloadTask(this, newFolder, folderList, runnable));
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Mode 1 gives mask IMAGES and mode 2 gives mask VIDEOS. Any other mode reads prefs: both
     * when include_video is true (the default), else IMAGES. Folders are force-updated when the
     * mask or logical sort changed.
     */
    public boolean applyFilterMode(int mode) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // This starting value is the current mask, though every branch below overwrites it.
        int diffMode = QuickApp.mediaFilter.mediaTypes;
        if (mode == 1) {
            diffMode = MediaFilter.IMAGES;
        } else if (mode == 2) {
            diffMode = MediaFilter.VIDEOS;
        } else {
            if (sharedPreferences.getBoolean("include_video", true)) {
                diffMode = MediaFilter.IMAGES | MediaFilter.VIDEOS;
            } else {
                diffMode = MediaFilter.IMAGES;
            }
        }

        // 过滤不同的文件格式
        boolean filterFileType = QuickApp.mediaFilter.mediaTypes != diffMode;
        if (filterFileType) {
            QuickApp.mediaFilter.setMediaTypes(diffMode, sharedPreferences);
        }

        boolean sortFileType = NaturalCompare.setEnabled(sharedPreferences.getBoolean("sort_logical", true));
        // A forced update runs only when the mask or sort changed, and it always comes before the
        // unforced one.
        if(sortFileType |filterFileType ){
            QuickApp.updateFolders(true);
        }

        // The return value comes from this second, unforced call, not from the forced one.
        return QuickApp.updateFolders(false);
    }

    /**
     * Overrides without calling super: it cancels thumbnail loads and clears the folder loader
     * queue instead of running the base clearAll.
     */
    @Override
    public void clearAll() {
        QuickApp.thumbnailLoader.cancelAll(true);
        QuickApp.folderLoader.clear();
    }

    /**
     * Passing 0 takes the preference branch of applyFilterMode, so the preferences are applied on
     * every refresh, even when nothing reloads.
     */
    public void refresh() {
        boolean modifyMediaType = applyFilterMode(0);
        // An empty folder always reloads, even if isModified would report false.
        boolean modify = entryCount() == 0 ? true : isModified();
        if (modify | modifyMediaType) {
            reloadAll();
        }
    }
}
