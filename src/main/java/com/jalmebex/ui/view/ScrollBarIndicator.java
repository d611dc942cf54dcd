package com.jalmebex.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.util.TypedValue;

import com.jalmebex.util.BitmapFactoryHelper;

/**
 * Scroll thumb drawn over an OverscrollHost. On long content it shows a grip and a text label
 * while dragging; otherwise it draws a thin translucent bar.
 */
public class ScrollBarIndicator
extends DragHelper {
    private final PaintDrawable labelBackground;
    private final int maxLabelWidth;
    private final int labelPadding;
    private final Matrix bitmapMatrix;
    private final Paint textPaint;
    private final Rect labelRect;
    private final Rect invalidateRect;
    private final Paint bitmapPaint;
    private final int gripHeight;
    private final Bitmap gripBitmap;
    private final OverscrollHost scrollView;
    private final int gripWidth;
    private final int thumbThickness;
    private final int minThumbLength;
    private int labelHeight;
    private int labelWidth;
    private boolean visible;
    private int thumbWidth;
    private int thumbHeight;
    int orientation2 = 0;
    private String label;

    public ScrollBarIndicator(Context context, OverscrollHost scrollView) {
        super(context, scrollView);
        this.bitmapMatrix = new Matrix();
        // Flag 5 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG.
        this.bitmapPaint = new Paint(5);
        this.textPaint = new Paint(5);
        this.invalidateRect = new Rect();
        this.labelRect = new Rect();
        this.label = "";
        this.scrollView = scrollView;
        Resources resources = context.getResources();
        float f2 = resources.getDisplayMetrics().density;
        // Sizes are dp times density. At density 2 this gives a 6 px bar, a 48 px minimum thumb
        // and a 56x112 px grip.
        this.thumbThickness = (int)(3.0f * f2);
        this.minThumbLength = (int)(24.0f * f2);
        this.bitmapPaint.setColor(-7829368);
        this.gripWidth = (int)(28.0f * f2);
        this.gripHeight = (int)(56.0f * f2);
        this.gripBitmap = BitmapFactoryHelper.createBitmap(this.gripWidth, this.gripHeight, Bitmap.Config.ARGB_8888);
        // The grip is rendered once. If the bitmap is null, drawThumb skips the grip and draws
        // only the label.
        if (this.gripBitmap != null) {
            Paint paint = new Paint(5);
            paint.setColor(-1);
            paint.setShadowLayer(2.0f * f2, 1.0f * f2, 1.0f * f2, -1610612736);
            Canvas canvas = new Canvas(this.gripBitmap);
            RectF arrowRect = new RectF();
            arrowRect.set((float)this.gripWidth - 18.0f * f2, 6.0f * f2, (float)this.gripWidth - 4.0f * f2, (float)this.gripHeight - 6.0f * f2);
            canvas.drawRoundRect(arrowRect, 3.0f * f2, 3.0f * f2, paint);
            paint.clearShadowLayer();
            float f3 = arrowRect.width() / 4.0f;
            float f4 = arrowRect.centerX();
            float f5 = arrowRect.centerY();
            // The two arrowheads sit centerY/3 above and below the centre. Each has a half-width
            // and height of a quarter of the rect's width, and one points up while the other
            // points down.
            float f6 = f5 / 3.0f;
            Path path = new Path();
            path.moveTo(f4 - f3, f5 - f6);
            path.lineTo(f4 + f3, f5 - f6);
            path.lineTo(f4, f5 - f6 - f3);
            path.moveTo(f4 - f3, f5 + f6);
            path.lineTo(f4 + f3, f5 + f6);
            path.lineTo(f4, f5 + f6 + f3);
            paint.setColor(-12303292);
            canvas.drawPath(path, paint);
        }
        this.textPaint.setColor(-1);
        // Unit 2 is COMPLEX_UNIT_SP, so the label text follows the user's font scale.
        this.textPaint.setTextSize(TypedValue.applyDimension(2, 16.0f, resources.getDisplayMetrics()));
        this.labelBackground = new ArrowDrawable(this);
        this.labelBackground.setCornerRadius(f2 * 3.0f);
        this.labelPadding = (int)(8.0f * f2);
        this.maxLabelWidth = (int)(180.0f * f2);
        this.labelHeight = Math.round(this.textPaint.getTextSize() + (float)(2 * this.labelPadding));
    }

    @Override
    public void setState(int n) {
        // State 0 hides the label; other states leave visibility to tryStartDrag.
        if (n == 0) {
            this.visible = false;
        }
        super.setState(n);
    }

    public void drawThumb(Canvas canvas) {
        int n = 0;
        int n2 = this.scrollView.getScrollX();
        int n3 = this.scrollView.getScrollY();
        // Drawing is shifted by the scroll offset so that bounds given in view coordinates stay
        // fixed on screen. The shift is undone at the end.
        canvas.translate((float)n2, (float)n3);
        if (this.orientation != 0) {
            int offsetY = 0;
            if (this.state == 1) {
                if (this.orientation2 == 1) {
                    // In state 1 the grip slides out as alpha drops, by (maxAlpha - alpha) *
                    // extent / maxAlpha. For example, alpha 128 of 255 with a height of 112 gives
                    // 55.
                    offsetY = 0 + (this.alphaMax - this.alpha) * this.bounds.height() / this.alphaMax;
                } else if (this.orientation2 == 2) {
                    n = 0 + (this.alphaMax - this.alpha) * this.bounds.width() / this.alphaMax;
                }
            }
            if (this.visible && this.label.length() > 0) {
                this.labelRect.offset(n, offsetY);
                this.labelBackground.setBounds(this.labelRect);
                this.labelBackground.getPaint().setAlpha(this.alpha);
                this.labelBackground.draw(canvas);
                this.textPaint.setAlpha(this.alpha);
                // The clip stops the text at the right padding, so labels wider than maxLabelWidth
                // are cut off.
                canvas.save(2);
                canvas.clipRect(this.labelRect.left, this.labelRect.top, this.labelRect.right - this.labelPadding, this.labelRect.bottom);
                canvas.drawText(this.label, (float)this.labelRect.left + (float)this.labelPadding, (float)this.labelRect.bottom - (float)this.labelPadding - this.textPaint.descent() / 2.0f, this.textPaint);
                canvas.restore();
                this.labelRect.offset(-n, -offsetY);
            }
            if (this.gripBitmap != null) {
                int n4 = this.bounds.left;
                int n5 = this.bounds.top;
                // The thumb position is added to the matrix for this draw only and is removed
                // afterwards. This keeps the rotation set in updatePosition.
                this.bitmapMatrix.postTranslate((float)(n + n4), (float)(offsetY + n5));
                canvas.save(1);
                canvas.concat(this.bitmapMatrix);
                this.bitmapPaint.setAlpha(this.alpha);
                canvas.drawBitmap(this.gripBitmap, 0.0f, 0.0f, this.bitmapPaint);
                canvas.restore();
                this.bitmapMatrix.postTranslate((float)(-(n + n4)), (float)(-(offsetY + n5)));
            }
        } else {
            this.bitmapPaint.setAlpha(this.alpha);
            canvas.drawRect((float)this.bounds.left, (float)this.bounds.top, (float)this.bounds.right, (float)this.bounds.bottom, this.bitmapPaint);
        }
        canvas.translate((float)(-n2), (float)(-n3));
    }

    @Override
    protected boolean tryStartDrag(int n, int n2) {
        this.visible = super.tryStartDrag(n, n2);
        if (this.visible) {
            this.updateLabelRect();
        }
        return this.visible;
    }

    @Override
    protected void onStateChanged() {
        // The thumb and label are invalidated together, shifted by the scroll offset to match how
        // drawThumb translates.
        this.invalidateRect.set(this.bounds);
        this.invalidateRect.union(this.labelRect);
        int n = this.anchorView.getScrollX();
        int n2 = this.anchorView.getScrollY();
        this.invalidateRect.offset(n, n2);
        // postInvalidateOnAnimation is only available from API 16.
        if (Build.VERSION.SDK_INT >= 16) {
            this.anchorView.postInvalidateOnAnimation(this.invalidateRect.left, this.invalidateRect.top, this.invalidateRect.right, this.invalidateRect.bottom);
        } else {
            this.anchorView.invalidate(this.invalidateRect);
        }
    }

    public void updatePosition(boolean bl) {
        int n;
        int n2;
        float f;
        int n3;
        int n4 = this.scrollView.getScrollMode();
        // The grip geometry is rebuilt only when the scroll mode changes. In horizontal mode (1)
        // the grip is rotated 90 degrees about its centre and mirrored, which swaps its width and
        // height.
        if (this.orientation2 != n4) {
            this.orientation2 = n4;
            this.bitmapMatrix.reset();
            if (this.orientation2 == 1) {
                this.thumbWidth = this.gripHeight;
                this.thumbHeight = this.gripWidth;
                this.bitmapMatrix.preTranslate((float)(-this.gripWidth) / 2.0f, (float)(-this.gripHeight) / 2.0f);
                this.bitmapMatrix.postRotate(90.0f);
                this.bitmapMatrix.postTranslate((float)this.thumbWidth / 2.0f, (float)this.thumbHeight / 2.0f);
                this.bitmapMatrix.postScale(-1.0f, 1.0f, (float)this.thumbWidth / 2.0f, (float)this.thumbHeight / 2.0f);
            } else {
                this.thumbWidth = this.gripWidth;
                this.thumbHeight = this.gripHeight;
            }
        }
        if (this.orientation2 == 1) {
            this.orientation = 1;
            n3 = this.scrollView.getClientWidth();
            n2 = this.scrollView.getScrollRangeX();
        } else if (this.orientation2 == 2) {
            this.orientation = 2;
            n3 = this.scrollView.getClientHeight();
            n2 = this.scrollView.getScrollRangeY();
        } else {
            this.orientation = 0;
            this.setShown(false);
            return;
        }
        // Content shorter than four client lengths (range < 3 x client), or a negative client
        // size, gets orientation 0 and never the grip. For example, a client size of 500 needs a
        // range of at least 1500.
        if (n3 < 0 || n2 < 3 * n3) {
            this.orientation = 0;
            bl = false;
        }
        // The grip is drawn fully opaque and the thin bar at half alpha.
        this.alphaMax = bl ? 255 : 128;
        // In state 4 the bounds are left unchanged.
        if (this.state == 4) {
            return;
        }
        if (this.orientation2 == 1) {
            n = this.scrollView.getClientWidth();
            f = Math.max(0.0f, Math.min(1.0f, this.scrollView.getScrollPosX()));
            // The thin bar's length is client² / (client + range), with minThumbLength as a floor.
            // For example, client 500 and range 1500 give 125. The bar is then placed at (client -
            // length) x pos, with pos clamped to 0..1.
            n2 = bl ? this.thumbWidth : (n > 0 ? (int)Math.max((float)n / (float)(n + this.scrollView.getScrollRangeX()) * (float)n, this.minThumbLength) : 0);
            int n5 = (int)((float)(n - n2) * f);
            this.bounds.left = n5 + this.scrollView.getPaddingLeft();
            this.bounds.right = n2 + this.bounds.left;
            this.bounds.bottom = this.scrollView.getHeight() - this.scrollView.getPaddingBottom() - this.thumbThickness / 2;
            this.bounds.top = this.bounds.bottom - (bl ? this.thumbHeight : this.thumbThickness);
        } else if (this.orientation2 == 2) {
            n = this.scrollView.getClientHeight();
            f = Math.max(0.0f, Math.min(1.0f, this.scrollView.getScrollPosY()));
            n2 = bl ? this.thumbHeight : (n > 0 ? (int)Math.max((float)n / (float)(n + this.scrollView.getScrollRangeY()) * (float)n, this.minThumbLength) : 0);
            int n6 = (int)((float)(n - n2) * f);
            this.bounds.top = n6 + this.scrollView.getPaddingTop();
            this.bounds.bottom = n2 + this.bounds.top;
            this.bounds.right = this.scrollView.getWidth() - this.scrollView.getPaddingRight() - this.thumbThickness / 2;
            this.bounds.left = this.bounds.right - (bl ? this.thumbWidth : this.thumbThickness);
        }
        this.setShown(true);
        this.scrollView.removeCallbacks(this.hideTask);
        // Removing the pending hide first restarts the one-second timer on every update.
        this.scrollView.postDelayed(this.hideTask, 1000);
    }

    protected void updateLabelRect() {
        int n;
        int n2;
        if (this.orientation2 == 1) {
            // The label is centred above the thumb, one thumb height clear of it.
            n2 = (this.bounds.left + this.bounds.right - this.labelWidth) / 2;
            n = n2 + this.labelWidth;
            int n3 = this.bounds.top - this.bounds.height();
            int n4 = n3 - this.labelHeight;
            this.labelRect.set(n2, n4, n, n3);
        } else if (this.orientation2 == 2) {
            // In vertical mode the label sits left of the thumb, one thumb width away, and is
            // centred vertically.
            n = this.bounds.left - this.bounds.width();
            n2 = n - this.labelWidth;
            int n6 = (this.bounds.top + this.bounds.bottom - this.labelHeight) / 2;
            int n7 = n6 + this.labelHeight;
            this.labelRect.set(n2, n6, n, n7);
        }
        // Only horizontal labels are kept within the view's padding.
        if (this.orientation2 == 1) {
            int n8 = this.scrollView.getPaddingLeft();
            int n9 = this.scrollView.getWidth() - this.scrollView.getPaddingRight();
            if (this.labelRect.left < n8) {
                this.labelRect.offset(n8 - this.labelRect.left, 0);
            } else if (this.labelRect.right > n9) {
                this.labelRect.offset(n9 - this.labelRect.right, 0);
            }
        }
    }

    @Override
    protected void onPositionChanged(int n, int n2) {
        // This is float division, so n2 of 0 gives infinity or NaN rather than throwing.
        float f = (float)n / (float)n2;
        if (this.orientation2 == 1) {
            this.scrollView.setScrollPosX(f);
        } else if (this.orientation2 == 2) {
            this.scrollView.setScrollPosY(f);
        }
        String string = this.scrollView.getScrollLabel();
        // a single lowercase letter is shown in upper case
        if (string != null && string.length() == 1) {
            char c = string.charAt(0);
            if (c >= 'a' && c <= 'z') {
                // Subtracting 32 turns an ASCII lowercase letter into its uppercase form.
                string = Character.toString((char)(c - 32));
            }
        }
        if (!this.label.equals(string)) {
            // A null label becomes empty, and an empty label is not drawn.
            this.label = string == null ? "" : string;
            // Width is the text width plus padding on both sides, capped at 180 dp. For example,
            // 60 px of text with 16 px padding gives 92.
            this.labelWidth = Math.min((int)Math.round(this.textPaint.measureText(this.label) + (float)(2 * this.labelPadding)), this.maxLabelWidth);
        }
        if (this.visible) {
            this.updateLabelRect();
        }
    }

    public void setColors(int n, int n2) {
        this.textPaint.setColor(n);
        this.labelBackground.getPaint().setColor(n2);
    }
}
