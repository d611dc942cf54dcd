/*
 * Steps a value from start toward end on the main looper, giving the listener start, end and the
 * current value at each step. start posts the first step, and each step reposts itself after 25 ms
 * while the value is still below end.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.os.Handler;
import android.os.Looper;

public class ProgressAnimator implements Runnable {
    private long startValue = 0;
    private long endValue = 0;
    private long currentValue = 0;
    private ProgressListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ProgressAnimator(long start, long end, ProgressListener listener) {
        this.startValue = start;
        this.endValue = end;
        this.currentValue = this.startValue;
        this.listener = listener;
    }

    public void start() {
        this.handler.post(this);
    }

    @Override
    public void run() {
        if (this.listener != null) {
            this.listener.onProgress(this.startValue, this.endValue, this.currentValue);
        }
        // Advance by a 40th of the range (at least 1) every 25 ms until the end is reached
        if (this.currentValue < this.endValue) {
            // For 0 to 100 the step is 2, which gives 51 callbacks over about 1250 ms. For a range
            // under 40, such as 0 to 10, the division gives 0 and the value moves by 1. If start
            // is not below end, only one callback runs.
            long increment = (this.endValue - this.startValue) / 40;
            if (increment <= 0) {
                this.currentValue++;
            } else {
                this.currentValue += increment;
            }
            this.handler.postDelayed(this, 25);
        }
    }
}
