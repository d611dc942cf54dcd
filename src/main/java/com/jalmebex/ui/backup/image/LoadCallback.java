package com.jalmebex.ui.backup.image;

/**
 * Told when a ThumbnailLoader starts, and when its bitmap has been set on the view.
 */
public interface LoadCallback {
    void onStart();

    void onLoaded();
}
