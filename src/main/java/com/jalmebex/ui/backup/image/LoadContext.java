package com.jalmebex.ui.backup.image;

/**
 * Receives the end of a load started through ImageLoader.load, on the loader's thread.
 */
public interface LoadContext {
    void onLoadDone(LoadResult result);
}
