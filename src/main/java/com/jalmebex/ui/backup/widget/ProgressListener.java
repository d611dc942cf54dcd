/*
 * Callback that CountUpAnimator calls at each step with the start, end and current values.
 */
package com.jalmebex.ui.backup.widget;

public interface ProgressListener {
    void onProgress(long startValue, long endValue, long currentValue);
}
