/*
 * Draws its image clipped to a circle, with an optional fill behind it and an optional stroked
 * border. Whenever the bitmap, the view size, the border width or the overlay mode changes,
 * updateShader rebuilds a BitmapShader and recomputes both radii. updateMatrix then scales and
 * centers the bitmap so that it covers the image circle, the same way center-crop does. onDraw
 * paints the fill, the shaded circle and the border in that order, all centered on the view. Only
 * CENTER_CROP is accepted, and adjustViewBounds cannot be turned on.
 */
package com.jalmebex.floating;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalmebex.PicFolder.ImageGridAttrs;

public class CircleImageView extends ImageView {
    /**
     * This is the only scale type the view accepts or reports, and setupView applies it to the
     * superclass before anything is drawn.
     */
    private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    // drawing attributes.
    private final RectF imageRect = new RectF();
    /**
     * These are the bounds of the image circle: the full view inset by borderWidth on every side,
     * or the full view when borderOverlay is true.
     */
    private final RectF viewRect = new RectF();
    /**
     * This matrix maps bitmap pixels into viewRect for the shader. updateMatrix resets it to
     * identity before rebuilding it, so values never carry over from one call to the next.
     */
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint fillPaint = new Paint();

    /**
     * This is the bitmap actually drawn. When it is null, onDraw here and in the subclass draws
     * nothing at all.
     */
    protected Bitmap bitmap;
    private BitmapShader shader;

    private int imageRotation;
    private int bitmapWidth;
    private int bitmapHeight;

    private int borderColor = 0xff000000;
    protected int borderWidth = 0;
    private int fillColor = 0x00000000;

    /**
     * ready stays false until setupView runs. updateShader calls made earlier, such as from the
     * superclass constructor, set pendingSetup instead, and setupView replays them once.
     */
    private boolean ready;
    private boolean pendingSetup;

    /**
     * When true, the border stroke is painted over the image instead of shrinking the image
     * circle.
     */
    private boolean borderOverlay;

    /**
     * 内圆半径
     */
    protected float circleRadius;
    /**
     * 边框半径
     */
    private float borderRadius;
    private ColorFilter colorFilter;

    public CircleImageView(Context context) {
        super(context);
        setupView();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads indices 0 to 3 of the styled array, and the subclass reads 4 to 10 from the same
        // array. The defaults are no border, an opaque black border color, no overlay and a
        // transparent fill.
        TypedArray a = context.obtainStyledAttributes(attrs, ImageGridAttrs.CircleImageView, defStyle, 0);

        borderWidth = a.getDimensionPixelSize(0, 0);
        borderColor = a.getColor(1, 0xff000000);
        borderOverlay = a.getBoolean(2, false);
        fillColor = a.getColor(3, 0);
        a.recycle();
        setupView();
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly, and any other drawable is rendered into
     * a new ARGB_8888 bitmap. A ColorDrawable gets a 2x2 bitmap because it is a single color with
     * no intrinsic size. Other drawables use their intrinsic size; if that size is zero or
     * negative, createBitmap throws, so the method prints the trace and returns null.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = null;
        try {
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, bitmapConfig);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        }

        return bitmap;
    }

    private void setupView() {
        // Calls the superclass directly, because this class's setScaleType only validates its
        // argument and never forwards it.
        super.setScaleType(defaultScaleType);
        ready = true;

        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    private void updateShader() {
        if (!ready) {
            pendingSetup = true;
            return;
        }

        // Skipped only when both sides are zero, which is before layout; onSizeChanged calls back
        // once the view has a size.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // A null bitmap still triggers a repaint, so an image drawn earlier disappears.
        if (bitmap == null) {
            invalidate();
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        imageRect.set(0, 0, getWidth(), getHeight());
        // The stroke is centered on its circle, so subtracting the border width before halving
        // keeps the stroke inside the view. Example: a 100x80 view with a 4 px border gives
        // min(38, 48) = 38, and the stroke spans radius 36 to 40.
        borderRadius = Math.min((imageRect.height() - borderWidth) / 2.0f, (imageRect.width() - borderWidth) / 2.0f);

        viewRect.set(imageRect);
        if (!borderOverlay) {
            // Insetting by the full width on each side shrinks the same 100x80 view to 92x72, so
            // circleRadius is 36 and the image meets the stroke's inner edge.
            viewRect.inset(borderWidth, borderWidth);
        }
        circleRadius = Math.min(viewRect.height() / 2.0f, viewRect.width() / 2.0f);
        updateMatrix();
        invalidate();
    }

    /**
     * This is a center-crop. The cross-multiplied test asks whether the bitmap's aspect is wider
     * than viewRect's. If it is, the bitmap is scaled to the height and shifted left by half the
     * overflow; otherwise it is scaled to the width and shifted up. Example: a 200x100 bitmap into
     * a 92x72 viewRect gives 14400 > 9200, so the scale is 0.72, the scaled width is 144 and dx is
     * -26.
     */
    private void updateMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        if (bitmapWidth * viewRect.height() > viewRect.width() * bitmapHeight) {
            scale = viewRect.height() / (float) bitmapHeight;
            dx = (viewRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = viewRect.width() / (float) bitmapWidth;
            dy = (viewRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);

        // The offsets are rounded through an int cast, which truncates toward zero, and then moved
        // to viewRect's origin. For example, dx -26 becomes -25, and then -21 with a left edge of
        // 4.
        float fdx = (int) (dx + 0.5f) + viewRect.left;
        float fdy = (int) (dy + 0.5f) + viewRect.top;
        // The rotation is applied about the shader origin after scaling. For angles that are not a
        // multiple of 180, the x and y offsets are swapped before the translation.
        if (imageRotation != 0) {
            shaderMatrix.postRotate(imageRotation);
            if (imageRotation % 180 != 0) {
                float temp = fdx;
                fdx = fdy;
                fdy = temp;
            }
        }

        shaderMatrix.postTranslate(fdx, fdy);
        // shader is non-null here because updateMatrix is only called from updateShader, after the
        // shader has been created.
        shader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    @Override
    public ScaleType getScaleType() {
        return defaultScaleType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }

        // The fill is drawn first so that transparent bitmap pixels show it underneath; a zero
        // color skips this call.
        if (fillColor != 0) {
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, circleRadius, fillPaint);
        }

        // The circle is centered on the view, which is also viewRect's center because the inset is
        // equal on all sides.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, circleRadius, bitmapPaint);

        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This is usually the first point where the view has a size, so the shader is normally
        // built here.
        updateShader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only true is rejected; false is accepted silently and never reaches the superclass.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    /**
     * A color-only change repaints without rebuilding the shader, and an equal value returns
     * early.
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    @SuppressWarnings("deprecation")
    public void setBorderColorResource(int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }

        this.borderOverlay = borderOverlay;
        // Overlay mode and border width change the size of the image circle, so both setters rerun
        // updateShader to recompute the radii and the matrix.
        updateShader();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // The filter is compared by identity and applied only to bitmapPaint; it is not passed to
        // the superclass.
        if (cf == this.colorFilter) {
            return;
        }

        this.colorFilter = cf;
        bitmapPaint.setColorFilter(this.colorFilter);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        if (fillColor == this.fillColor) {
            return;
        }

        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);
        invalidate();
    }

    @SuppressWarnings("deprecation")
    public void setFillColorResource(int fillColorRes) {
        setFillColor(getContext().getResources().getColor(fillColorRes));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // getDrawable is read after the superclass has resolved the resource.
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    public void setImageRotation(int degrees) {
        // This only stores the angle. Nothing is redrawn or recomputed until the next
        // updateShader.
        imageRotation = degrees;
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null URI clears the bitmap without converting the drawable.
        bitmap = (uri != null) ? drawableToBitmap(getDrawable()) : null;
        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any value other than CENTER_CROP throws. CENTER_CROP itself is a no-op because setupView
        // has already applied it.
        if (scaleType != defaultScaleType) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }
}
