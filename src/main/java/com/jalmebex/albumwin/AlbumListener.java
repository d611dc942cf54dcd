package com.jalmebex.albumwin;

/**
 * Callbacks of the album window
 */
public interface AlbumListener {
    void onItemsShown();

    /**
     * Raised when the overlay is dismissed.
     */
    void onRefreshRequested();

    void onEmpty();

    /**
     * Raised when the panel reports its action.
     */
    void onScrollEnd();
}
