package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.Camera;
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
    /** The fit of the picture in the view, at its orientation and flips. */
    final Matrix baseMatrix = new Matrix();
    /** The user's zoom, pan and turn over the fit; animations rebuild it frame by frame. */
    final Matrix drawMatrix = new Matrix();
    /** baseMatrix followed by drawMatrix: where the picture is drawn. */
    final Matrix resultMatrix = new Matrix();
    /** The fit and the drawn place of a paired image; this view shows one picture, so it has none. */
    final Matrix pairBaseMatrix = new Matrix();
    final Matrix pairResultMatrix = new Matrix();
    /** The shown picture's placement: its orientation. */
    final Image image = new Image();
    Image pairImage;
    /** Told of the zoom when a transform animation ends. */
    ScrollController controller;
    /** Set while a transform animation turns the picture. */
    boolean rotating;
    private BallBitmap picture;
    private Uri pictureUri;
    private int pictureType;
    private boolean flipH;
    private boolean flipV;
    private float transScale = 1F;
    private float transRotation;

    /**
     * Where a picture stands in the view: its orientation, a multiple of 90 degrees.
     */
    static final class Image {
        int orientation;

        /** Turns the orientation by degrees, a multiple of 90. */
        void setTarget(int degrees) {
            orientation = ((orientation + degrees) % 360 + 360) % 360;
        }
    }

    public PictureView(Context context) {
        super(context);
        touchHandler = new TouchGestureHandler(context, new PictureViewGestureListener(this), null);
        animationState = Math.round(16 * context.getResources().getDisplayMetrics().density);
    }

    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    public void setController(ScrollController scrollController) {
        controller = scrollController;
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
            image.orientation = 0;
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
        drawMatrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    void zoomTo(float zoom, float px, float py) {
        float factor = zoom / transScale;
        drawMatrix.postScale(factor, factor, px, py);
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
        drawMatrix.reset();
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
        drawMatrix.postScale(scale, scale, cx, cy);
        transScale *= scale;
        invalidate();
    }

    /**
     * Pans a zoomed picture; an unzoomed one only follows horizontally, as a swipe.
     */
    public void moveBy(float dx, float dy) {
        if (isZoomed()) {
            drawMatrix.postTranslate(dx, dy);
        } else {
            drawMatrix.postTranslate(dx, 0);
        }
        invalidate();
    }

    public void rotateBy(float degrees, float cx, float cy) {
        drawMatrix.postRotate(degrees, cx, cy);
        transRotation += degrees;
        invalidate();
    }

    private boolean isZoomed() {
        return transScale > 1.01F;
    }

    /**
     * Turns the picture by degrees (a multiple of 90) about its centre, animated; at the end that
     * is its orientation, and it is fitted again unless it was zoomed.
     */
    public void rotate(int degrees) {
        stopAnimation();
        updateDisplayRect();
        TransformAnimation a = new TransformAnimation(this, this, new DecelerateInterpolator(), false, true, false,
                new Matrix(drawMatrix), transScale, 0, displayRect.centerX(), displayRect.centerY(), degrees, 0, 0, degrees,
                new Runnable() {
                    @Override
                    public void run() {
                        // The fit changed with the turn: a zoomed picture's zoom is what is left
                        // over the new fit; an unzoomed one keeps its zoom and is fitted again.
                        float[] values = new float[9];
                        drawMatrix.getValues(values);
                        transScale = isZoomed() ? BallBitmap.getScale(values) : transScale;
                        clamp(rotateAnimation);
                    }
                }, transScale);
        animator = a;
        a.start(rotateAnimation ? 300 : 0, !rotateAnimation);
    }

    /**
     * Mirrors the picture as seen on screen, left to right when horizontal, else top to bottom,
     * turning it over about its centre.
     */
    public void flip(final boolean horizontal) {
        stopAnimation();
        updateDisplayRect();
        final Matrix start = new Matrix(drawMatrix);
        FlipAnimation a = new FlipAnimation(this, this, new DecelerateInterpolator(), new Camera(), horizontal, new Matrix(),
                displayRect.centerX(), displayRect.centerY(), start, new Runnable() {
                    @Override
                    public void run() {
                        animator = null;
                        // Flips apply before the turn, so a quarter-turned picture flips about its
                        // other axis.
                        if (horizontal == (image.orientation % 180 == 0)) {
                            flipH = !flipH;
                        } else {
                            flipV = !flipV;
                        }
                        drawMatrix.set(start);
                        applyDrawMatrix();
                        invalidate();
                    }
                });
        animator = a;
        a.start(rotateAnimation ? 400 : 0, !rotateAnimation);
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
                drawMatrix.postRotate(angle - applied, pivotX, pivotY);
                applied = angle;
                invalidate();
            }

            @Override
            public void onEnd() {
                animator = null;
                image.setTarget(quarter);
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
     * A tap that zooms: in to 2.5 about x, y, or back to the fit when zoomed. The controller
     * hears the zoom reached when the animation ends. Returns the zoom it goes to.
     */
    public float positionAt(float x, float y) {
        final float target = isZoomed() ? 1F : 2.5F;
        stopAnimation();
        TransformAnimation a = new TransformAnimation(this, this, new DecelerateInterpolator(), true, false, false,
                new Matrix(drawMatrix), transScale, target - transScale, x, y, 0, 0, 0, 0, new Runnable() {
                    @Override
                    public void run() {
                        transScale = target;
                        clamp(finishAnimation);
                    }
                }, target);
        animator = a;
        a.start(finishAnimation ? 250 : 0, !finishAnimation);
        return target;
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
        drawMatrix.getValues(from);
        target.getValues(to);
        final float startScale = transScale;
        AlphaAnimator a = new AlphaAnimator(this, new DecelerateInterpolator()) {
            private final float[] values = new float[9];

            @Override
            public void onUpdate(float t) {
                for (int i = 0; i < 9; i++) {
                    values[i] = from[i] + (to[i] - from[i]) * t;
                }
                drawMatrix.setValues(values);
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

    /**
     * The fit of the picture at its orientation and flips; resultMatrix is left as it is.
     */
    void updateMatrices() {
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
        boolean turned = image.orientation % 180 != 0;
        float rw = turned ? ph : pw;
        float rh = turned ? pw : ph;
        float fit = Math.min(w / rw, h / rh);
        baseMatrix.setTranslate(-pw / 2F, -ph / 2F);
        baseMatrix.postScale(flipH ? -1 : 1, flipV ? -1 : 1);
        baseMatrix.postRotate(image.orientation);
        baseMatrix.postScale(fit, fit);
        baseMatrix.postTranslate(w / 2F, h / 2F);
    }

    /**
     * Draws with drawMatrix from now on: resultMatrix becomes the fit followed by it.
     */
    void applyDrawMatrix() {
        resultMatrix.set(baseMatrix);
        resultMatrix.postConcat(drawMatrix);
    }

    private void updateDisplayRect() {
        updateMatrices();
        applyDrawMatrix();
        if (picture == null) {
            displayRect.setEmpty();
            return;
        }
        displayRect.set(0, 0, picture.getWidth(), picture.getHeight());
        resultMatrix.mapRect(displayRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateDisplayRect();
        if (picture != null) {
            picture.draw(canvas, resultMatrix, null, null, paint, isAnimating() || touchHandler.tracking);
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
