/*
 * Coordinates up to three outstanding picture-cache loads for the viewer: currentLoad for the
 * picture on screen, prefetchLoad for the entry the host would show next, and nextLoad for a
 * level-3 load of the current picture. Each slot is cancelled and cleared as soon as its URI stops
 * matching, so each slot holds at most one load. update() is the main entry as the host's state
 * changes. getPicture reuses a matching slot before starting a new load, and cancelAll drops every
 * slot plus queued MSG_LOADED messages.
 */
package com.jalmebex.ui.folder;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.cache.LoadTask;
import com.jalmebex.cache.PictureCache;
import com.jalmebex.ui.view.PictureView;
import com.jalmebex.util.BallBitmap;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

public class PictureLoader {
    private final FolderList folder;
    private PictureView pictureView;
    private LoaderHost host;
    /**
     * Level-3 load for the current URI, started by preloadThumbnail or prefetchThumbnail.
     */
    private LoadTask nextLoad;
    /**
     * Level-1 load (level 2 when started by preload) for the URI being shown.
     */
    private LoadTask currentLoad;
    /**
     * Level-1 load for the neighbouring entry.
     */
    private LoadTask prefetchLoad;
    private Handler handler;
    /**
     * From the delay_load preference; when true, only GIFs get the level-3 load.
     */
    private boolean delayLoad;

    public PictureLoader(LoaderHost host, Handler handler, PictureView pictureView, FolderList folder) {
        this.host = host;
        this.handler = handler;
        this.pictureView = pictureView;
        this.folder = folder;
    }

    /**
     * Returns the cached bitmap, or null after queuing a level-1 load whose completion is reported
     * through h, so the caller gets nothing on this call.
     */
    public static BallBitmap getCachedPicture(Uri uri, char type, Handler h) {
        PictureCache atlas = QuickApp.pictureCache;
        BallBitmap bitmap = atlas.get(uri);
        if (bitmap == null) {
            atlas.load(uri, type, 1, h);
            return null;
        }
        return bitmap;
    }

    private void preloadCurrent() {
        // A load for a different URI is stale, so it is cancelled before deciding whether a new
        // one is needed.
        if (currentLoad != null && !currentLoad.isFor(host.getCurrUri())) {
            currentLoad.cancel(false);
            currentLoad = null;
        }
        // The current picture is fetched only while the view reports type 0; a cache hit is shown
        // with fade and its reference released after showPicture.
        if (pictureView.getPictureType() == 0) {
            PictureCache atlas = QuickApp.pictureCache;
            BallBitmap icon = atlas.get(host.getCurrUri());
            if (icon != null) {
                host.showPicture(icon, true);
                icon.release();
            } else if (currentLoad == null) {
                currentLoad = atlas.load(host.getCurrUri(), host.getCurrType(), 1, handler);
            }
        }
    }

    private void preloadNext() {
        int type = pictureView.getPictureType();
        // Prefetch only when the view's type is -1 or at least 1.
        if (folder != null && (type == -1 || type >= 1)) {
            int nextIndex = host.getNextIndex(folder.selectedIndex, host.getForward());
            // Equal indices leave no other entry to prefetch.
            if (nextIndex != folder.selectedIndex) {
                try {
                    Uri currUri = folder.uriAt(nextIndex);
                    if (prefetchLoad != null && !prefetchLoad.isFor(currUri)) {
                        prefetchLoad.cancel(false);
                        prefetchLoad = null;
                    }
                    PictureCache atlas = QuickApp.pictureCache;
                    // A new load starts only when no matching load is pending and the cache lacks
                    // the URI.
                    if (prefetchLoad == null && !atlas.contains(currUri)) {
                        prefetchLoad = atlas.load(currUri, folder.typeAt(nextIndex), 1, handler);
                    }
                } catch (Exception e) {
                    LogUtils.logWarn(LogModule.alone, "Exception e = " + e.toString());
                }

            }
        }
    }

    /**
     * True for picture type 1 unless delayLoad is on, except that image/gif always qualifies.
     */
    private boolean needsFullLoad() {
        return pictureView.getPictureType() == 1 && (!delayLoad || "image/gif".equals(pictureView.getMimeType()));
    }

    private void preloadThumbnail() {
        if (nextLoad != null && !nextLoad.isFor(host.getCurrUri())) {
            nextLoad.cancel(false);
            nextLoad = null;
        }
        if (nextLoad == null && needsFullLoad()) {
            nextLoad = QuickApp.pictureCache.load(host.getCurrUri(), host.getCurrType(), 3, handler);
        }
    }

    /**
     * Lookup order is cache, then a matching currentLoad, then a matching prefetchLoad. Otherwise
     * needImmediate cancels every slot and starts a current load, while the default replaces only
     * the prefetch slot. In all three load cases the bitmap comes from getResult.
     */
    public BallBitmap getPicture(Uri picture, char type, boolean needImmediate) {
        BallBitmap icon;
        PictureCache atlas = QuickApp.pictureCache;
        icon = atlas.get(picture);
        if (icon == null) {
            if (currentLoad != null && currentLoad.isFor(picture)) {
                icon = currentLoad.getResult();
            } else if (prefetchLoad != null && prefetchLoad.isFor(picture)) {
                icon = prefetchLoad.getResult();
            } else if (needImmediate) {
                cancelAll();
                currentLoad = atlas.load(picture, type, 1, handler);
                icon = currentLoad.getResult();
            } else {
                if (prefetchLoad != null) {
                    prefetchLoad.cancel(false);
                }
                prefetchLoad = atlas.load(picture, type, 1, handler);
                icon = prefetchLoad.getResult();
            }
        }
        return icon;
    }

    public void cancelAll() {
        if (nextLoad != null) {
            nextLoad.cancel(false);
            nextLoad = null;
        }
        if (currentLoad != null) {
            currentLoad.cancel(false);
            currentLoad = null;
        }
        if (prefetchLoad != null) {
            prefetchLoad.cancel(false);
            prefetchLoad = null;
        }
        // Queued completion messages are removed too, so a load that finished just before
        // cancelling is not delivered.
        handler.removeMessages(PictureCache.MSG_LOADED);
    }

    public void loadSettings(SharedPreferences prefs) {
        delayLoad = prefs.getBoolean("delay_load", false);
    }

    /**
     * Replaces only the current slot with a level-2 load; unlike cancelAll, the other slots and
     * queued messages stay.
     */
    public void preload(Uri picture, char type) {
        if (currentLoad != null) {
            currentLoad.cancel(false);
        }
        currentLoad = QuickApp.pictureCache.load(picture, type, 2, handler);
    }

    public boolean isLoading(Uri picture) {
        return currentLoad != null && currentLoad.isFor(picture);
    }

    public void update() {
        preloadCurrent();
        // The neighbour is prefetched only when the view is animating, the current picture needs
        // no full load, or the current picture is already loaded, so it does not compete with a
        // pending full load.
        if (pictureView.isAnimating() || !needsFullLoad() || PictureCache.isLoaded(QuickApp.pictureCache.getState(host.getCurrUri()))) {
            preloadNext();
        }
        preloadThumbnail();
    }

    public void prefetchThumbnail(Uri picture, char type) {
        // Does nothing while any level-3 load is pending, even one for another URI.
        if (nextLoad == null) {
            nextLoad = QuickApp.pictureCache.load(picture, type, 3, handler);
        }
    }
}
