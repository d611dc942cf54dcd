/*
 * Runs onRun at most once per 15 ms, except that immediate calls always run and leave that timer
 * untouched.
 */
package com.jalmebex.ui.backup.widget;

public class ThrottledTrigger {
    private long lastRunTime = 0;

    protected void onRun() {
    }

    public synchronized void trigger(boolean immediate) {
        if (immediate) {
            onRun();
        } else if (System.currentTimeMillis() - lastRunTime >= 15) {
            lastRunTime = System.currentTimeMillis();
            onRun();
        }
    }
}
