package com.jalmebex.ui.backup.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts from startValue to endValue on the main looper. The listener gets every value, including
 * the first and the last.
 */
public class CountUpAnimator implements Runnable {
    private long startValue = 0;
    private long endValue = 0;
    private long currentValue = 0;
    private ProgressListener listener = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    public CountUpAnimator(long startValue, long endValue, ProgressListener listener) {
        this.startValue = startValue;
        this.endValue = endValue;
        currentValue = startValue;
        this.listener = listener;
    }

    public void start() {
        handler.post(this);
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onProgress(startValue, endValue, currentValue);
        }

        if (currentValue < endValue) {
            // Steps by one fortieth of the range, at least 1, so 0 to 200 steps by 5. For 0 to 81
            // the step is 2 and the count stops at endValue rather than going past it.
            long delta = (endValue - startValue) / 40;
            if (delta <= 0) {
                currentValue++;
            } else {
                currentValue += delta;
            }
            if (currentValue > endValue) {
                currentValue = endValue;
            }
            long delay = 25;
            // When endValue is 10 or below, steps come every 60 ms instead of every 25 ms.
            if (endValue <= 10) {
                delay = 60;
            }
            handler.postDelayed(this, delay);
        }
    }
}
