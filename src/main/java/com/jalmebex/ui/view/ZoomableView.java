package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.jalmebex.util.BallBitmap;

/**
 * A view whose content is moved with offsetBy and zoomed with zoomTo, with the animated forms of
 * both: flings within the content's bounds (BoundedFlingAnimator), scrolls by a distance
 * (OffsetAnimator) and zooms about a point (ZoomAnimator), one at a time in animator. An action
 * (such as turning to the next picture) can keep a picture as its attachment until it ends; then
 * the callback hears of it.
 */
public abstract class ZoomableView extends View {

    /**
     * Told when an action started with postAction has ended.
     */
    public interface ActionCallback {
        void onActionEnd(int gesture);
    }

    final FlingScroller scroller;
    /** The overscroll margin unit: a fling may pass the edge by four of them. */
    int overscrollUnit;
    AlphaAnimator animator;
    boolean scrolling;
    boolean zooming;
    BallBitmap attachment;
    boolean actionPending;
    int actionMode;
    ActionCallback callback;

    protected ZoomableView(Context context) {
        super(context);
        scroller = new FlingScroller(context, true);
        overscrollUnit = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setActionCallback(ActionCallback actionCallback) {
        callback = actionCallback;
    }

    /** Moves the content by dx, dy. */
    abstract void offsetBy(float dx, float dy);

    /** Zooms the content to zoom about px, py. */
    abstract void zoomTo(float zoom, float px, float py);

    /** A transform step is done; flags 0 is a plain step. */
    abstract void commitTransform(int flags);

    void onFlingEnd() {
    }

    void onScrollEnd() {
    }

    public boolean isAnimatorRunning() {
        return animator != null && animator.isRunning();
    }

    /**
     * Stops the running animation where it is.
     */
    public void stopAnimator() {
        AlphaAnimator a = animator;
        animator = null;
        if (a != null) {
            a.cancel();
        }
        scrolling = false;
        zooming = false;
    }

    /**
     * Flings the content, whose bounds in the view are bounds, at the given velocity of the
     * finger (pixels per second).
     */
    void startFling(RectF bounds, float velocityX, float velocityY) {
        stopAnimator();
        int maxX = Math.max(0, Math.round(bounds.width() - getWidth()));
        int maxY = Math.max(0, Math.round(bounds.height() - getHeight()));
        // The scroller's position is the negated offset, so it runs against the finger.
        BoundedFlingAnimator a = new BoundedFlingAnimator(this, this, null, bounds, Math.round(-velocityX), Math.round(-velocityY),
                maxX, maxY, getWidth(), getHeight());
        animator = a;
        a.start(10000, false);
    }

    /**
     * Moves the content by dx, dy over duration ms; endAction runs once it is over.
     */
    void startScroll(float dx, float dy, long duration, Runnable endAction) {
        stopAnimator();
        OffsetAnimator a = new OffsetAnimator(this, this, new DecelerateInterpolator(), dx, dy, endAction);
        animator = a;
        a.start(duration, duration <= 0);
    }

    /**
     * Zooms from startZoom to endZoom about px, py over duration ms.
     */
    void startZoom(float startZoom, float endZoom, float px, float py, long duration) {
        stopAnimator();
        ZoomAnimator a = new ZoomAnimator(this, this, new DecelerateInterpolator(), startZoom, endZoom - startZoom, px, py, endZoom);
        animator = a;
        a.start(duration, duration <= 0);
    }

    /**
     * Starts an action for gesture: keeps a share of picture until the returned runnable runs,
     * which ends the action and tells the callback.
     */
    Runnable postAction(BallBitmap picture, int gesture) {
        attachment = picture != null ? (BallBitmap) picture.acquire() : null;
        actionPending = true;
        actionMode = gesture;
        return new PostActionRunnable(this, gesture);
    }
}
