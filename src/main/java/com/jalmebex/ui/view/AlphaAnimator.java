package com.jalmebex.ui.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Drives an animation frame by frame on the view's thread. Each frame passes the interpolated
 * progress (linear without an interpolator) to onUpdate. At the end onFinish and then onEnd run;
 * cancel runs onFinish only. A subclass that decides by itself that it is done calls onFinish
 * from onUpdate, which stops further frames.
 */
public abstract class AlphaAnimator implements Runnable {
    protected final View view;
    private final Interpolator interpolator;
    private long startTime;
    private long duration;
    private boolean running;

    public AlphaAnimator(View view, Interpolator interpolator) {
        this.view = view;
        this.interpolator = interpolator;
    }

    /**
     * Starts over, running for duration ms. With immediate the first frame is applied before
     * this returns; otherwise it is posted to the view.
     */
    public void start(long duration, boolean immediate) {
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        running = true;
        onStart();
        if (immediate) {
            run();
        } else {
            postFrame();
        }
    }

    /**
     * Stops a running animation through onFinish; onEnd does not run.
     */
    public void cancel() {
        if (running) {
            onFinish();
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
        float t = duration > 0 ? Math.min(1F, (float) elapsed / duration) : 1F;
        onUpdate(interpolator != null ? interpolator.getInterpolation(t) : t);
        if (!running) {
            return;
        }
        if (t >= 1F) {
            onFinish();
            onEnd();
        } else {
            postFrame();
        }
    }

    @TargetApi(16)
    private void postFrame() {
        if (Build.VERSION.SDK_INT >= 16) {
            view.postOnAnimation(this);
        } else {
            view.postDelayed(this, 10);
        }
    }

    public void onStart() {
    }

    /**
     * Called each frame with the progress, from 0 to 1 at the last frame.
     */
    public void onUpdate(float value) {
    }

    /**
     * Called after the last frame, following onFinish.
     */
    public void onEnd() {
    }

    /**
     * Stops the frames. Subclasses that override it must call this.
     */
    public void onFinish() {
        running = false;
        view.removeCallbacks(this);
    }
}
