package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.jalmebex.util.BallBitmap;

/**
 * Shows one picture full screen. The picture is fitted to the view at its orientation (quarter
 * turns and flips); on top of that the user zooms, pans and turns it with gestures. Without zoom a
 * horizontal drag past a fifth of the width, or a fling, slides the picture out as an action whose
 * end (the gesture 1 for the next picture, -1 for the previous) goes to the action callback.
 *
 * Picture type: 0 while no picture is shown, -1 when its load failed, 1 for a screen-size
 * picture that can still be loaded at full size, 2 for a complete one.
 */
public class PictureView extends ZoomableView {

    /**
     * Told about the user's gestures on the picture.
     */
    public interface GestureListener {
        void onScale(float scale, boolean byUser);

        /** A single tap, reported once no second tap followed. */
        void onLongPress(float x, float y);

        void onDoubleTap(float x, float y);
    }

    /** The gap in pixels between pictures in slide transitions. */
    public int animationState;
    /** Where the picture lies in the view, updated on every draw. */
    public final RectF displayRect = new RectF();
    /** Whether the settling after a gesture is animated. */
    public boolean finishAnimation = true;
    /** Whether the snap to a quarter turn after a gesture is animated. */
    public boolean rotateAnimation = true;
    GestureListener gestureListener;

    private final TouchGestureHandler touchHandler;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private BallBitmap picture;
    private Uri pictureUri;
    private int pictureType;
    private int orientation;
    private boolean flipH;
    private boolean flipV;
    private float transScale = 1F;
    private float transRotation;

    public PictureView(Context context) {
        super(context);
        touchHandler = new TouchGestureHandler(context, new PictureViewGestureListener(this), null);
        animationState = Math.round(16 * context.getResources().getDisplayMetrics().density);
    }

    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    /**
     * Shows bitmap (a share of it is kept). The same picture at a better level keeps the zoom,
     * pan and orientation; another picture starts fitted and upright.
     */
    public void setPicture(BallBitmap bitmap) {
        BallBitmap old = picture;
        boolean same = old != null && bitmap != null && old.matchesUri(bitmap.getUri());
        picture = bitmap != null ? (BallBitmap) bitmap.acquire() : null;
        if (old != null) {
            old.release();
        }
        if (bitmap != null) {
            pictureUri = bitmap.getUri();
        }
        pictureType = bitmap == null ? 0 : bitmap.isFailed() ? -1 : bitmap.isComplete() ? 2 : 1;
        if (!same) {
            stopAnimation();
            orientation = 0;
            flipH = false;
            flipV = false;
            resetTransform();
        }
        invalidate();
    }

    /**
     * The picture to show next; a shown picture of another uri is dropped until its own arrives.
     */
    public void setPictureUri(Uri uri) {
        pictureUri = uri;
        if (picture != null && !picture.matchesUri(uri)) {
            setPicture(null);
        }
    }

    public Uri getPictureUri() {
        return pictureUri;
    }

    public BallBitmap getPicture() {
        return picture;
    }

    public int getPictureType() {
        return pictureType;
    }

    public String getMimeType() {
        return picture != null ? picture.getMimeType() : null;
    }

    public int getPictureWidth() {
        return picture != null ? picture.getWidth() : 0;
    }

    public int getPictureHeight() {
        return picture != null ? picture.getHeight() : 0;
    }

    /** The zoom over the fitted size. */
    public float getTransScale() {
        return transScale;
    }

    /** The turn of the current gesture, in degrees, on top of the orientation. */
    public float getTransRotation() {
        return transRotation;
    }

    public boolean isAnimating() {
        return isAnimatorRunning();
    }

    public void stopAnimation() {
        stopAnimator();
    }

    @Override
    void offsetBy(float dx, float dy) {
        userMatrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    void zoomTo(float zoom, float px, float py) {
        float factor = zoom / transScale;
        userMatrix.postScale(factor, factor, px, py);
        transScale = zoom;
    }

    /**
     * Redraws; once an animated zoom is over the picture is brought back over the view.
     */
    @Override
    void commitTransform(int flags) {
        invalidate();
        if (flags == 0 && !zooming && animator == null) {
            clamp(finishAnimation);
        }
    }

    @Override
    void onFlingEnd() {
        clamp(finishAnimation);
    }

    private void resetTransform() {
        userMatrix.reset();
        transScale = 1F;
        transRotation = 0;
    }

    /**
     * Back to the fitted picture at its orientation, at once.
     */
    public void cancelZoom() {
        stopAnimation();
        resetTransform();
        invalidate();
    }

    public void scaleBy(float scale, float cx, float cy) {
        userMatrix.postScale(scale, scale, cx, cy);
        transScale *= scale;
        invalidate();
    }

    /**
     * Pans a zoomed picture; an unzoomed one only follows horizontally, as a swipe.
     */
    public void moveBy(float dx, float dy) {
        if (isZoomed()) {
            userMatrix.postTranslate(dx, dy);
        } else {
            userMatrix.postTranslate(dx, 0);
        }
        invalidate();
    }

    public void rotateBy(float degrees, float cx, float cy) {
        userMatrix.postRotate(degrees, cx, cy);
        transRotation += degrees;
        invalidate();
    }

    private boolean isZoomed() {
        return transScale > 1.01F;
    }

    /**
     * Turns the orientation by degrees (a multiple of 90) and fits the picture again.
     */
    public void rotate(int degrees) {
        orientation = ((orientation + degrees) % 360 + 360) % 360;
        cancelZoom();
    }

    /**
     * Mirrors the picture as seen on screen, left to right when horizontal, else top to bottom.
     */
    public void flip(boolean horizontal) {
        // Flips apply before the turn, so a quarter-turned picture flips about its other axis.
        if (horizontal == (orientation % 180 == 0)) {
            flipH = !flipH;
        } else {
            flipV = !flipV;
        }
        invalidate();
    }

    /**
     * Turns by degrees (the gesture's frame, so 90 is a quarter past the orientation) around
     * px, py, then makes that the new orientation. keepZoom keeps the zoom about the centre,
     * otherwise the picture is fitted again.
     */
    public void rotateTo(float degrees, boolean keepZoom, float px, float py, boolean animate, final Runnable endAction) {
        stopAnimation();
        final float start = transRotation;
        final float delta = degrees - start;
        final float pivotX = px;
        final float pivotY = py;
        final int quarter = Math.round(degrees / 90) * 90;
        final float zoom = keepZoom ? transScale : 1F;
        AlphaAnimator a = new AlphaAnimator(this, new DecelerateInterpolator()) {
            private float applied = start;

            @Override
            public void onUpdate(float t) {
                float angle = start + delta * t;
                userMatrix.postRotate(angle - applied, pivotX, pivotY);
                applied = angle;
                invalidate();
            }

            @Override
            public void onEnd() {
                animator = null;
                orientation = ((orientation + quarter) % 360 + 360) % 360;
                resetTransform();
                if (zoom != 1F) {
                    scaleBy(zoom, getWidth() / 2F, getHeight() / 2F);
                }
                invalidate();
                if (endAction != null) {
                    endAction.run();
                }
            }
        };
        animator = a;
        a.start(animate ? 300 : 0, !animate);
    }

    /**
     * Zooms to scale (over the fitted size) about x, y over duration ms.
     */
    public void animateZoom(float scale, float x, float y, long duration) {
        startZoom(transScale, scale, x, y, duration);
    }

    /**
     * Moves the user matrix to target over duration ms, value by value (fit for zoom and pan).
     */
    private void animateTo(Matrix target, final float endScale, long duration) {
        stopAnimator();
        final float[] from = new float[9];
        final float[] to = new float[9];
        userMatrix.getValues(from);
        target.getValues(to);
        final float startScale = transScale;
        AlphaAnimator a = new AlphaAnimator(this, new DecelerateInterpolator()) {
            private final float[] values = new float[9];

            @Override
            public void onUpdate(float t) {
                for (int i = 0; i < 9; i++) {
                    values[i] = from[i] + (to[i] - from[i]) * t;
                }
                userMatrix.setValues(values);
                transScale = startScale + (endScale - startScale) * t;
                invalidate();
            }

            @Override
            public void onEnd() {
                animator = null;
            }
        };
        animator = a;
        a.start(duration, duration <= 0);
    }

    /**
     * After a gesture: an unzoomed picture dragged past a fifth of the width asks for its
     * neighbour, a picture smaller than fitted grows back, a zoomed one is pulled back so it
     * covers the view (or is centred where it is smaller).
     */
    public void finishGesture(boolean animate) {
        settle(animate);
    }

    /**
     * As finishGesture, at the end of a two-finger gesture whose focus was x, y.
     */
    public void finishMove(float x, float y) {
        settle(finishAnimation);
    }

    private void settle(boolean animate) {
        updateDisplayRect();
        if (!isZoomed()) {
            float offset = displayRect.centerX() - getWidth() / 2F;
            if (transScale >= 0.99F && Math.abs(offset) > getWidth() / 5F && callback != null) {
                slideOut(offset < 0 ? 1 : -1);
                return;
            }
        }
        clamp(animate);
    }

    /**
     * Brings the picture back over the view: one smaller than fitted (or a turned unzoomed one)
     * back to fitted, a zoomed one without gaps at the edges.
     */
    private void clamp(boolean animate) {
        updateDisplayRect();
        if (!isZoomed() && (transScale < 1F || transRotation == 0)) {
            animateTo(new Matrix(), 1F, animate ? 200 : 0);
            return;
        }
        float[] d = clampOffset();
        if (d[0] != 0 || d[1] != 0) {
            startScroll(d[0], d[1], animate ? 200 : 0, null);
        }
    }

    /**
     * Slides the picture out of the view, towards the left for direction 1, as an action that
     * keeps it until it is out.
     */
    private void slideOut(int direction) {
        updateDisplayRect();
        float dx = direction > 0 ? -(displayRect.right + animationState) : getWidth() - displayRect.left + animationState;
        transRotation = 0;
        startScroll(dx, 0, finishAnimation ? 200 : 0, postAction(picture, direction));
    }

    /**
     * The move that brings the picture over the view: centred on an axis where it is smaller,
     * else with no gap at either edge.
     */
    private float[] clampOffset() {
        float dx = 0;
        float dy = 0;
        int w = getWidth();
        int h = getHeight();
        if (displayRect.width() <= w) {
            dx = w / 2F - displayRect.centerX();
        } else if (displayRect.left > 0) {
            dx = -displayRect.left;
        } else if (displayRect.right < w) {
            dx = w - displayRect.right;
        }
        if (displayRect.height() <= h) {
            dy = h / 2F - displayRect.centerY();
        } else if (displayRect.top > 0) {
            dy = -displayRect.top;
        } else if (displayRect.bottom < h) {
            dy = h - displayRect.bottom;
        }
        return new float[] { dx, dy };
    }

    /**
     * A fling pans a zoomed picture within its bounds; on an unzoomed one a mostly horizontal
     * fling slides it out towards the neighbour.
     */
    public void fling(float velocityX, float velocityY) {
        if (!isZoomed()) {
            if (Math.abs(velocityX) > Math.abs(velocityY) && callback != null) {
                slideOut(velocityX < 0 ? 1 : -1);
            } else {
                settle(finishAnimation);
            }
            return;
        }
        updateDisplayRect();
        startFling(displayRect, velocityX, velocityY);
    }

    private void updateMatrices() {
        baseMatrix.reset();
        int w = getWidth();
        int h = getHeight();
        if (picture == null || w <= 0 || h <= 0) {
            return;
        }
        float pw = picture.getWidth();
        float ph = picture.getHeight();
        if (pw <= 0 || ph <= 0) {
            return;
        }
        boolean turned = orientation % 180 != 0;
        float rw = turned ? ph : pw;
        float rh = turned ? pw : ph;
        float fit = Math.min(w / rw, h / rh);
        baseMatrix.setTranslate(-pw / 2F, -ph / 2F);
        baseMatrix.postScale(flipH ? -1 : 1, flipV ? -1 : 1);
        baseMatrix.postRotate(orientation);
        baseMatrix.postScale(fit, fit);
        baseMatrix.postTranslate(w / 2F, h / 2F);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
    }

    private void updateDisplayRect() {
        updateMatrices();
        if (picture == null) {
            displayRect.setEmpty();
            return;
        }
        displayRect.set(0, 0, picture.getWidth(), picture.getHeight());
        drawMatrix.mapRect(displayRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateDisplayRect();
        if (picture != null) {
            picture.draw(canvas, drawMatrix, null, null, paint, isAnimating() || touchHandler.tracking);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchHandler.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
