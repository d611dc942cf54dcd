package com.jalmebex.cache;

/**
 * Receives the progress of a folder scan (see FolderScanner.load). Called on the scanner's worker
 * thread.
 */
public interface LoadListener {
    /**
     * The request is done, whether it ran to its end or was stopped.
     */
    void onLoadFinished();

    /**
     * A request starts (progress 1) or cannot run because the storage is not readable (progress
     * 0); count is the number of folders it covers, 0 when not known yet.
     */
    void onProgress(int progress, int count);

    /**
     * A folder was loaded and holds media.
     */
    void onItemUpdated(FolderList item);

    /**
     * The request ended. refreshed is 1 after a refresh of given folders (request 1), 0 after a
     * full scan; complete is 1 when a full scan ran to its end without being stopped.
     */
    void onCountChanged(int refreshed, int complete);

    /**
     * A folder was loaded and holds no media any more, or is gone.
     */
    void onItemRemoved(FolderList item);
}
