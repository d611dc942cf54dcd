/*
 * Receives each step of a ProgressAnimator: the range bounds and the current value.
 */
package com.jalmebex.cmbackup.ui.activity;

public interface ProgressListener {
    void onProgress(long start, long end, long current);
}
