package com.jalmebex.ui.backup.image;

/**
 * The process's image data caches: one for grid thumbnails, one for viewer-sized images and one
 * shared by the cached requests. Budgets are a fraction of the heap.
 */
public class AppCache {
    private static AppCache instance;
    private final ImageCache miniatureCache;
    private final ImageCache originCache;
    private final ImageCache imageCache;

    private AppCache() {
        int heap = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        miniatureCache = new ImageCache(heap / 32);
        originCache = new ImageCache(heap / 16);
        imageCache = new ImageCache(heap / 32);
    }

    public static synchronized AppCache getInstance() {
        if (instance == null) {
            instance = new AppCache();
        }
        return instance;
    }

    public ImageCache getMiniatureCache() {
        return miniatureCache;
    }

    public ImageCache getThumbCache() {
        return getMiniatureCache();
    }

    public ImageCache getOriginCache() {
        return originCache;
    }

    public ImageCache getCache() {
        return getOriginCache();
    }

    public ImageCache getImageCache() {
        return imageCache;
    }
}
