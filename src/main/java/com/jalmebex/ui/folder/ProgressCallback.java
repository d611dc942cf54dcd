package com.jalmebex.ui.folder;

/**
 * Progress of a long running job, as two times in milliseconds: how far it is and its total or
 * the time it took.
 */
interface ProgressCallback {
    void onProgress(long current, long total);
}
