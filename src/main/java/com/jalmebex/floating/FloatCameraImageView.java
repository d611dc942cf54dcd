/*
 * Extends the circular image with a translucent black mask over the circle, an optional colored
 * dot on the rim and optional centered text. An OrientationListener feeds device orientation
 * readings into normalizeOrientation. That method snaps each reading to a quarter turn with
 * hysteresis and picks a target close to the current rotation. When the target changes,
 * animateRotation animates the View's rotation property over 200 ms. The listener is disabled when
 * the view is detached from its window.
 */
package com.jalmebex.floating;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.animation.DecelerateInterpolator;

import com.jalmebex.PicFolder.ImageGridAttrs;
import com.nineoldandroids.animation.ObjectAnimator;

public class FloatCameraImageView extends CircleImageView {
    private OrientationEventListener orientationListener;

    private boolean pointImage = false;
    private int pointerColor = 0xFFFF0000;
    private float pointerRadius = 10;
    private float pointerAngle = 30;

    private String text;
    private int textColor;
    private float textSize;

    private Paint pointerPaint;
    private Paint maskPaint;
    private Paint textPaint;

    /**
     * Holds the last snapped orientation. It starts as ORIENTATION_UNKNOWN, so the first reading
     * always snaps.
     */
    private int lastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    /**
     * The current target rotation in degrees, written by OrientationListener.
     */
    int rotation = 0;
    /**
     * This offset is added to rotation when animating.
     */
    public int rotationDelta = 0;


    public FloatCameraImageView(Context context) {
        super(context);
        init();
    }

    public FloatCameraImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatCameraImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads indices 4 to 10 of the same array the superclass read 0 to 3 from. The defaults
        // are an 8 px red dot at 30 degrees and white text of size 27 px.
        TypedArray a = context.obtainStyledAttributes(attrs, ImageGridAttrs.CircleImageView, defStyle, 0);

        pointImage = a.getBoolean(4, false);
        pointerRadius = a.getDimensionPixelSize(5, 8);
        pointerColor = a.getColor(6, 0xFFFF0000);
        pointerAngle = a.getFloat(7, 30f);

        text = a.getString(8);
        textColor = a.getColor(9, 0xFFFFFFFF);
        textSize = a.getDimension(10, 27);

        a.recycle();

        init();
    }

    private void init() {
        pointerPaint = new Paint();
        pointerPaint.setAntiAlias(true);
        pointerPaint.setStyle(Paint.Style.FILL);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.parseColor("#000000"));
        // 102 out of 255 is roughly 40 percent opaque black.
        maskPaint.setAlpha(102);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
    }

    private void drawText(Canvas canvas) {
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        Rect r = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), r);

        // fm.top是负值，fm.bottom為正值
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();

        // Shifts the baseline so the font box from top to bottom is centered vertically. Example:
        // a height of 100 with top -30 and bottom 8 gives (100 - 8 - 30) / 2 = 31, then 31 + 30 =
        // 61, so the box spans 31 to 69 around 50.
        float y = (getHeight() - fm.bottom + fm.top) / 2 - fm.top;

        canvas.drawText(text, getWidth() / 2, y, textPaint);
    }

    /**
     * Places the dot on a circle of radius y_r centered at (y_r, y_r), at pointerAngle measured
     * clockwise from the top. Example: a height of 100 with no border at 30 degrees gives y_r 50,
     * x 75 and y 6 after the int cast.
     */
    private Point getPointPosition() {
        Point p = new Point();
        int y_r = (int) ((getHeight() - borderWidth) / 2);

        p.x = (int) (y_r * (1 + Math.sin(Math.toRadians(pointerAngle))));
        p.y = (int) (y_r * (1 - Math.cos(Math.toRadians(pointerAngle))));

        return p;
    }

    /**
     * Hysteresis: a reading within 50 degrees of the last snapped angle, measured the short way
     * around, keeps that angle; otherwise it rounds to the nearest multiple of 90 modulo 360.
     * Example: with a last angle of 0, a reading of 350 has distance 10 and stays 0, while 60
     * becomes 105 / 90 * 90 = 90.
     */
    public int snapAngle(int orientation, int lasOrientation) {
        boolean refresh = true;
        if (lasOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            int delta = Math.abs(orientation - lasOrientation);
            if (Math.min(delta, 360 - delta) < (50)) {
                refresh = false;
            }
        }

        if (refresh) {
            return ((orientation + 45) / 90 * 90) % 360;
        } else {
            return lasOrientation;
        }
    }

    /**
     * Exchanges 90 and 270, then subtracts 360 when the target is 270 or more above the current
     * rotation, so the animation turns the short way. Example: rotation 0 with a snapped 90 gives
     * 270, which becomes -90.
     */
    int normalizeOrientation(int orientation) {
        lastOrientation = snapAngle(orientation, lastOrientation);

        int ro = lastOrientation;
        if (lastOrientation == 90) {
            ro = ro + 180;
        } else if (lastOrientation == 270) {
            ro = ro - 180;
        }

        if (ro - rotation >= 270.0) {
            ro = ro - 360;
        }

        return ro;
    }

    public void enableOrientationListener() {
        if (orientationListener == null) {
            // The listener is created once and reused across enable and disable calls.
            orientationListener = new OrientationListener(this, getContext());
        }

        // The listener is enabled only when the device can report orientation, so otherwise the
        // view never rotates.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }

    }

    public void setOverlayVisible(boolean visible) {
        if (visible) {
            maskPaint.setAlpha(102);
        } else {
            // An alpha of 0 hides the mask while onDraw still issues the draw call.
            maskPaint.setAlpha(0);
        }
        invalidate();
    }

    public void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    public void animateRotation() {
        // Animates from the current rotation property to rotation plus rotationDelta using the
        // nineoldandroids ObjectAnimator.
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "rotation", new float[]{rotation + rotationDelta});
        oa.setDuration(200L);
        oa.setInterpolator(new DecelerateInterpolator());
        oa.start();

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disableOrientationListener();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }

        // The base circle, fill and border are drawn first, so the mask, the dot and the text
        // appear over them.
        super.onDraw(canvas);

        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, circleRadius, maskPaint);

        if (pointImage) {
            Point p = getPointPosition();
            pointerPaint.setAntiAlias(true);
            pointerPaint.setColor(pointerColor);
            pointerPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(p.x, p.y, pointerRadius, pointerPaint);
        }

        // Text that is null, empty or only whitespace is skipped.
        if (text != null && !"".equals(text.trim())) {
            drawText(canvas);
        }
    }

    public void setPointAngle(float pointAngle) {
        this.pointerAngle = pointAngle;
        invalidate();
    }

    public void setPointColor(int pointColor) {
        this.pointerColor = pointColor;
        invalidate();
    }

    public void setPointRadius(float pointRadius) {
        this.pointerRadius = pointRadius;
        invalidate();
    }

    public void setShowPoint(boolean showPoint) {
        this.pointImage = showPoint;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setTextSize(int spValue) {
        // The value is stored unconverted and passed to Paint.setTextSize, which takes pixels.
        this.textSize = spValue;
        invalidate();
    }

}
