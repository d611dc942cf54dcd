/*
 * Shows up to three newly taken photos in a RecentPanel inside the given container and reports the
 * outcome to an AlbumListener. loadRecent queries on a background thread through LoadTask. The
 * result is posted to the handler and handled by onRecentLoaded on that handler's thread. When
 * nothing new turns up, a panel that is already showing falls back to its own cached entries;
 * otherwise the listener gets onEmpty. The listener field is read by the two adapters wired up in
 * the constructor.
 */
package com.jalmebex.albumwin;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileEntry;
import com.cmcm.quickpic.prefs.BubblePrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows the most recent photos in a panel inside the given container.
 */
public class AlbumWindow {
    Context context;
    RecentPanel loader;
    RecentPhotoLoader recentLoader;
    ViewGroup container;

    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so the window must be
     * created on a looper thread, and results are delivered there.
     */
    Handler handler = new Handler();
    AlbumListener listener = null;

    public AlbumWindow(Context poster, ViewGroup holder) {
        context = poster;
        container = holder;
        loader = new RecentPanel(context);
        recentLoader = new RecentPhotoLoader();
        loader.setOverlayListener(new WindowStateAdapter(this));
        loader.setPanelListener(new ListEndAdapter(this));
    }

    /**
     * Removes, in place, every entry whose file no longer exists on disk and returns the same
     * list; null entries are kept, and a null or empty list comes back unchanged.
     */
    private List filterExistingFiles(List files) {
        if (null != files && 0 != files.size()) {
            Iterator iterator = files.iterator();
            while (iterator.hasNext()) {
                FileEntry fileEntry = (FileEntry) iterator.next();
                if (fileEntry != null) {
                    String filePath = fileEntry.getFullPath();
                    if (!new File(filePath).exists()) {
                        iterator.remove();
                    }
                }
            }
        }

        return files;
    }

    final void onRecentLoaded(List recentPhotos) {
        if (recentPhotos == null || recentPhotos.size() == 0) {
            if (loader.isShowing()) {
                showCachedThumbnails();
            } else {
                notifyEmpty();
            }
            return;
        }

        // Only photos newer than the stored recent-photo time qualify, and the scan stops once
        // three are collected, so at most three entries reach the panel.
        final long lastTime = BubblePrefs.getInstance(QuickApp.getInstance()).getRecentPhotoTime();

        List entries = new ArrayList();
        for (int i = 0; i < recentPhotos.size(); i++) {
            FileEntry entry = (FileEntry) recentPhotos.get(i);
            if (entry != null && entry.time > lastTime) {
                entries.add(entry);
                if (entries.size() >= 3) {
                    break;
                }
            }
        }

        filterExistingFiles(entries);

        if (entries.size() > 0) {
            // When the panel is already visible, the listener is told before showItems replaces
            // what is on screen.
            if (loader.isShowing() && listener != null) {
                listener.onItemsShown();
            }
            loader.showItems(container, entries, true);
        } else {
            if (loader.isShowing()) {
                showCachedThumbnails();
            } else {
                notifyEmpty();
            }
        }
    }

    private void notifyEmpty() {
        if (listener != null) {
            listener.onEmpty();
        }
    }

    /**
     * Falls back to the list the panel returns from canShow and drops files deleted since; onEmpty
     * fires if nothing is left.
     */
    private void showCachedThumbnails() {
        List entries = loader.canShow();
        if (entries == null || entries.size() == 0) {
            notifyEmpty();
        } else {
            filterExistingFiles(entries);
            if (entries.size() == 0) {
                notifyEmpty();
            } else {
                loader.showItems(container, entries, false);
                if (listener != null) {
                    listener.onItemsShown();
                }
            }
        }
    }

    // load recent photos on a new thread
    public void loadRecent() {
        // Each call starts its own thread, so overlapping calls each post their own result.
        Thread loadThread = new Thread(new LoadTask(this));
        loadThread.start();
    }

    public void setListener(AlbumListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (loader != null) {
            loader.dismiss();
        }
    }
}
