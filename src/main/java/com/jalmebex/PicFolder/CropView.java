package com.jalmebex.PicFolder;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.jalmebex.core.image.RegionPicture;
import com.jalmebex.ui.view.TouchGestureHandler;
import com.jalmebex.util.BallBitmap;
import com.jalmebex.util.BitmapFactoryHelper;

/**
 * The crop editor's view: the picture, which can be zoomed, panned and turned, under a crop box
 * whose edges and inside can be dragged. Zoom and pan carry the box along, so it keeps covering
 * the same part of the picture. export renders that part through ExportTask, which reports to
 * handler with message 1001.
 */
public class CropView extends View {

    /**
     * The crop box's touch state: which edges a drag moves (1 left, 2 top, 4 right, 8 bottom), or
     * MOVE for the whole box, 0 when the touch is not on the box.
     */
    public static class CropHighlight {
        public static final int LEFT = 1;
        public static final int TOP = 2;
        public static final int RIGHT = 4;
        public static final int BOTTOM = 8;
        public static final int MOVE = 16;

        final CropView viewer;
        int hitEdge;
        /** Width to height of the box, or 0 for any. */
        float aspect;
        private final float touchSlop;
        private final float minSize;

        CropHighlight(CropView viewer, float density) {
            this.viewer = viewer;
            touchSlop = 24 * density;
            minSize = 32 * density;
        }

        public boolean isResizing() {
            return (hitEdge & (LEFT | TOP | RIGHT | BOTTOM)) != 0;
        }

        public boolean isMoving() {
            return hitEdge == MOVE;
        }

        public boolean isActive() {
            return hitEdge != 0;
        }

        /**
         * Finds what the touch at x, y grabs: the edges within touch slop, else the inside.
         */
        public void touchDown(float x, float y) {
            RectF r = viewer.cropBounds;
            hitEdge = 0;
            boolean inY = y > r.top - touchSlop && y < r.bottom + touchSlop;
            boolean inX = x > r.left - touchSlop && x < r.right + touchSlop;
            if (inY && Math.abs(x - r.left) < touchSlop) {
                hitEdge |= LEFT;
            } else if (inY && Math.abs(x - r.right) < touchSlop) {
                hitEdge |= RIGHT;
            }
            if (inX && Math.abs(y - r.top) < touchSlop) {
                hitEdge |= TOP;
            } else if (inX && Math.abs(y - r.bottom) < touchSlop) {
                hitEdge |= BOTTOM;
            }
            if (hitEdge == 0 && r.contains(x, y)) {
                hitEdge = MOVE;
            }
        }

        /**
         * Moves the grabbed edges by dx, dy, keeping the box at least minSize and inside the
         * picture and the view; with an aspect the other side follows.
         */
        public void moveEdge(int edge, float dx, float dy) {
            RectF r = viewer.cropBounds;
            RectF limit = viewer.cropLimit();
            if ((edge & LEFT) != 0) {
                r.left = Math.max(limit.left, Math.min(r.left + dx, r.right - minSize));
            } else if ((edge & RIGHT) != 0) {
                r.right = Math.min(limit.right, Math.max(r.right + dx, r.left + minSize));
            }
            if ((edge & TOP) != 0) {
                r.top = Math.max(limit.top, Math.min(r.top + dy, r.bottom - minSize));
            } else if ((edge & BOTTOM) != 0) {
                r.bottom = Math.min(limit.bottom, Math.max(r.bottom + dy, r.top + minSize));
            }
            if (aspect > 0) {
                boolean horizontal = (edge & (LEFT | RIGHT)) != 0;
                fitAspect(r, limit, horizontal);
            }
        }

        /**
         * Brings r to the aspect, taking the side the drag changed as given, and shrinks it
         * about its centre while it leaves limit.
         */
        void fitAspect(RectF r, RectF limit, boolean widthGiven) {
            float w = r.width();
            float h = r.height();
            if (widthGiven) {
                h = w / aspect;
            } else {
                w = h * aspect;
            }
            float shrink = Math.min(1F, Math.min(limit.width() / w, limit.height() / h));
            w *= shrink;
            h *= shrink;
            float cx = r.centerX();
            float cy = r.centerY();
            r.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
            float ox = r.left < limit.left ? limit.left - r.left : r.right > limit.right ? limit.right - r.right : 0;
            float oy = r.top < limit.top ? limit.top - r.top : r.bottom > limit.bottom ? limit.bottom - r.bottom : 0;
            r.offset(ox, oy);
        }
    }

    // output
    Bitmap outputBitmap;
    int outputWidth;
    int outputHeight;
    float outputScale = 1F;
    Uri outputUri;
    Bitmap.CompressFormat outputFormat;
    boolean returnData;
    boolean setAsWallpaper;
    volatile boolean exporting;

    // picture
    String picturePath;
    long lastModified;
    private Uri pictureUri;
    private char pictureType = 'I';
    private BallBitmap picture;
    private BallBitmap fullPicture;

    // view
    boolean ready;
    final Handler handler;
    int state;
    final RectF displayBounds = new RectF();
    float viewWidth;
    float viewHeight;

    // crop
    final RectF cropBounds = new RectF();
    final CropHighlight cropHighlight;

    // scale and move
    float scale = 1F;
    boolean scaleAnimating;
    ScaleAnimation scaleAnimation;
    int settleMode;
    private float rotation;
    private final Matrix imageMatrix = new Matrix();
    private final OverScroller scroller;
    private Runnable flingRunnable;
    private final TouchGestureHandler touchHandler;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        float density = context.getResources().getDisplayMetrics().density;
        cropHighlight = new CropHighlight(this, density);
        scroller = new OverScroller(context);
        touchHandler = new TouchGestureHandler(context, new ViewGestureListener(this), handler);
        shadePaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * The picture to crop (a share is kept) and where it came from; the view is fitted to it once
     * laid out.
     */
    public void setPicture(BallBitmap bitmap, String path, long modified) {
        if (picture != null) {
            picture.release();
        }
        synchronized (this) {
            if (fullPicture != null) {
                fullPicture.release();
                fullPicture = null;
            }
        }
        picture = bitmap != null ? (BallBitmap) bitmap.acquire() : null;
        pictureUri = bitmap != null ? bitmap.getUri() : null;
        pictureType = bitmap != null ? bitmap.getType() : 'I';
        picturePath = path;
        lastModified = modified;
        if (getWidth() > 0 && getHeight() > 0) {
            post(new ResetRunnable(this));
        }
    }

    /**
     * Width to height of the crop box, or 0 for any.
     */
    public void setAspect(float aspect) {
        cropHighlight.aspect = aspect;
    }

    public Uri getPictureUri() {
        return pictureUri;
    }

    /**
     * A share of the screen-size picture, or null.
     */
    BallBitmap getPicture() {
        return picture != null ? (BallBitmap) picture.acquire() : null;
    }

    /**
     * A share of the picture at full size, decoded on first use (large pictures for region
     * decoding). Runs on the export thread.
     */
    BallBitmap getFullPicture() {
        synchronized (this) {
            if (fullPicture == null && pictureUri != null) {
                ContentResolver resolver = getContext().getContentResolver();
                int screen = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
                BitmapFactory.Options bounds = BallBitmap.readBounds(resolver, pictureUri);
                if (bounds != null && Math.max(bounds.outWidth, bounds.outHeight) > 2 * screen) {
                    fullPicture = RegionPicture.open(resolver, pictureUri, pictureType, screen);
                }
                if (fullPicture == null) {
                    fullPicture = BallBitmap.decode(resolver, pictureUri, pictureType, 0, 3);
                }
                if (fullPicture.isFailed()) {
                    fullPicture = null;
                }
            }
            return fullPicture != null ? (BallBitmap) fullPicture.acquire() : null;
        }
    }

    void createOutputBitmap(int width, int height) {
        if (width > 0 && height > 0) {
            outputBitmap = BitmapFactoryHelper.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Renders the crop box's part of the picture in the background (see ExportTask).
     * recycleAfter frees the output once delivered and saves as a new file beside the source.
     */
    public boolean export(boolean recycleAfter, int requestId) {
        if (exporting || !ready || picture == null || cropBounds.isEmpty()) {
            return false;
        }
        exporting = true;
        setState(1);
        Matrix matrix = new Matrix(imageMatrix);
        new Thread(new ExportTask(this, new RectF(cropBounds), matrix, new Matrix(matrix), recycleAfter,
                getContext().getApplicationContext(), getContext().getContentResolver(), requestId)).start();
        return true;
    }

    /**
     * 0 idle, 1 exporting: touches are ignored while exporting.
     */
    void setState(int newState) {
        state = newState;
        update();
    }

    void update() {
        if (ready) {
            invalidate();
        }
    }

    void refresh() {
        invalidate();
    }

    /**
     * Fits the picture into the view, upright and unzoomed, and puts the crop box over the middle
     * of it (mode 0: four fifths of it, at the aspect when one is set).
     */
    void reset(int mode, boolean animate) {
        stopFling();
        viewWidth = getWidth();
        viewHeight = getHeight();
        imageMatrix.reset();
        scale = 1F;
        rotation = 0;
        if (picture == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float pw = picture.getWidth();
        float ph = picture.getHeight();
        float fit = Math.min(viewWidth / pw, viewHeight / ph);
        imageMatrix.setScale(fit, fit);
        imageMatrix.postTranslate((viewWidth - pw * fit) / 2, (viewHeight - ph * fit) / 2);
        updateDisplayBounds();
        cropBounds.set(displayBounds);
        float inset = mode == 0 ? 0.1F : 0F;
        cropBounds.inset(displayBounds.width() * inset, displayBounds.height() * inset);
        if (cropHighlight.aspect > 0) {
            cropHighlight.fitAspect(cropBounds, cropLimit(), cropBounds.width() / cropBounds.height() < cropHighlight.aspect);
        }
        cropHighlight.hitEdge = 0;
    }

    private void updateDisplayBounds() {
        if (picture == null) {
            displayBounds.setEmpty();
            return;
        }
        displayBounds.set(0, 0, picture.getWidth(), picture.getHeight());
        imageMatrix.mapRect(displayBounds);
    }

    /**
     * Where the crop box may be: on the picture and in the view.
     */
    RectF cropLimit() {
        updateDisplayBounds();
        RectF limit = new RectF(displayBounds);
        if (!limit.intersect(0, 0, viewWidth, viewHeight)) {
            limit.set(0, 0, viewWidth, viewHeight);
        }
        return limit;
    }

    int getPictureWidth() {
        return picture != null ? picture.getWidth() : 0;
    }

    int getPictureHeight() {
        return picture != null ? picture.getHeight() : 0;
    }

    /**
     * Records the zoom reached; the matrix follows through postScale.
     */
    void setScale(float newScale, float pivotX, float pivotY) {
        scale = newScale;
    }

    /**
     * Zooms the picture and the crop box with it by factor about the pivot.
     */
    void postScale(float factor, float pivotX, float pivotY) {
        imageMatrix.postScale(factor, factor, pivotX, pivotY);
        Matrix m = new Matrix();
        m.setScale(factor, factor, pivotX, pivotY);
        m.mapRect(cropBounds);
        updateDisplayBounds();
        invalidate();
    }

    void scaleBy(float factor, float cx, float cy) {
        setScale(scale * factor, cx, cy);
        postScale(factor, cx, cy);
    }

    /**
     * Turns the picture under the crop box.
     */
    void rotateBy(float degrees, float cx, float cy) {
        imageMatrix.postRotate(degrees, cx, cy);
        rotation += degrees;
        updateDisplayBounds();
        invalidate();
    }

    /**
     * Moves the picture alone.
     */
    void offsetPicture(float dx, float dy) {
        imageMatrix.postTranslate(dx, dy);
        updateDisplayBounds();
    }

    /**
     * Pans the picture and the crop box with it.
     */
    void scrollBy(float dx, float dy) {
        offsetPicture(dx, dy);
        cropBounds.offset(dx, dy);
        invalidate();
    }

    /**
     * Keeps the crop box inside the picture and the view.
     */
    void clampCropBounds() {
        RectF limit = cropLimit();
        float w = Math.min(cropBounds.width(), limit.width());
        float h = Math.min(cropBounds.height(), limit.height());
        float left = Math.max(limit.left, Math.min(cropBounds.left, limit.right - w));
        float top = Math.max(limit.top, Math.min(cropBounds.top, limit.bottom - h));
        cropBounds.set(left, top, left + w, top + h);
    }

    /**
     * An edge drag ended: the box keeps its aspect and stays inside.
     */
    void finishCropResize() {
        if (cropHighlight.aspect > 0) {
            cropHighlight.fitAspect(cropBounds, cropLimit(), (cropHighlight.hitEdge & (CropHighlight.LEFT | CropHighlight.RIGHT)) != 0);
        }
        clampCropBounds();
        refresh();
    }

    /**
     * After a gesture: a turn snaps to the nearest quarter, the picture and box move back into
     * the view, and the box is kept on the picture.
     */
    void settle(int mode) {
        float snapped = Math.round(rotation / 90F) * 90F;
        if (snapped != rotation) {
            rotateBy(snapped - rotation, viewWidth / 2, viewHeight / 2);
            rotation = snapped;
        }
        float dx = 0;
        float dy = 0;
        if (cropBounds.left < 0) {
            dx = -cropBounds.left;
        } else if (cropBounds.right > viewWidth) {
            dx = viewWidth - cropBounds.right;
        }
        if (cropBounds.top < 0) {
            dy = -cropBounds.top;
        } else if (cropBounds.bottom > viewHeight) {
            dy = viewHeight - cropBounds.bottom;
        }
        if (dx != 0 || dy != 0) {
            offsetPicture(dx, dy);
            cropBounds.offset(dx, dy);
        }
        clampCropBounds();
        refresh();
    }

    void endGesture(float velocityX, float velocityY) {
        settle(settleMode);
    }

    /**
     * A double tap zooms in twice about the tap, or back out once zoomed.
     */
    void toggleZoom(float x, float y) {
        if (scaleAnimation != null) {
            return;
        }
        float target = scale > 1.05F ? 1F : 2F;
        scaleAnimation = new ScaleAnimation(this, this, new DecelerateInterpolator(), scale, target - scale, x, y, target);
        scaleAnimation.start(250, false);
    }

    boolean isFlinging() {
        return flingRunnable != null;
    }

    void stopFling() {
        if (flingRunnable != null) {
            scroller.abortAnimation();
            flingRunnable = null;
        }
    }

    /**
     * Pans the picture with the box by the fling, then settles.
     */
    void fling(float velocityX, float velocityY) {
        stopFling();
        scroller.fling(0, 0, Math.round(velocityX), Math.round(velocityY),
                -Math.round(viewWidth), Math.round(viewWidth), -Math.round(viewHeight), Math.round(viewHeight));
        flingRunnable = new Runnable() {
            private int lastX;
            private int lastY;

            @Override
            public void run() {
                if (flingRunnable != this) {
                    return;
                }
                if (scroller.computeScrollOffset()) {
                    scrollBy(scroller.getCurrX() - lastX, scroller.getCurrY() - lastY);
                    lastX = scroller.getCurrX();
                    lastY = scroller.getCurrY();
                    postOnAnimation(this);
                } else {
                    flingRunnable = null;
                    settle(settleMode);
                }
            }
        };
        postOnAnimation(flingRunnable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (picture != null) {
            post(new ResetRunnable(this));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ready || picture == null) {
            return;
        }
        picture.draw(canvas, imageMatrix, null, null, paint, isFlinging() || scaleAnimating);
        float w = getWidth();
        float h = getHeight();
        // Shade outside the box.
        canvas.drawRect(0, 0, w, cropBounds.top, shadePaint);
        canvas.drawRect(0, cropBounds.bottom, w, h, shadePaint);
        canvas.drawRect(0, cropBounds.top, cropBounds.left, cropBounds.bottom, shadePaint);
        canvas.drawRect(cropBounds.right, cropBounds.top, w, cropBounds.bottom, shadePaint);
        canvas.drawRect(cropBounds, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ready || state != 0) {
            return true;
        }
        return touchHandler.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFling();
        super.onDetachedFromWindow();
    }

    /**
     * Drops the pictures and the output.
     */
    public void release() {
        synchronized (this) {
            if (fullPicture != null) {
                fullPicture.release();
                fullPicture = null;
            }
        }
        if (picture != null) {
            picture.release();
            picture = null;
        }
        if (outputBitmap != null && !exporting) {
            outputBitmap.recycle();
            outputBitmap = null;
        }
    }
}
