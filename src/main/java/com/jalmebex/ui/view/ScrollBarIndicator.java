/*
 * Draws a fast-scroll thumb for an OverscrollHost and the label that goes with it. updatePosition
 * reads the host's scroll mode, sizes and position and sets bounds: in mode 1 the thumb runs along
 * the bottom edge, and in mode 2 along the right edge. It is drawn either as a large pre-drawn
 * grip bitmap or as a thin bar sized to the visible share of the content. drawThumb paints it at
 * the current alpha and slides it out while state is 1. When a drag moves, onPositionChanged sends
 * the fraction back to the host and refreshes the label, which updateLabelRect places beside the
 * grip.
 */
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
    int gripScrollMode = 0;
    private String label;

    public ScrollBarIndicator(Context context, OverscrollHost scrollView) {
        super(context, scrollView);
        this.bitmapMatrix = new Matrix();
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this.invalidateRect = new Rect();
        this.labelRect = new Rect();
        this.label = "";
        this.scrollView = scrollView;
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        // Sizes are given in dp and scaled by the display density; at density 2 the bar is 6 px
        // thick and at least 48 px long.
        this.thumbThickness = (int)(3.0f * density);
        this.minThumbLength = (int)(24.0f * density);
        this.bitmapPaint.setColor(-7829368);
        this.gripWidth = (int)(28.0f * density);
        this.gripHeight = (int)(56.0f * density);
        // The grip is drawn once into a 28 by 56 dp bitmap; if creation returns null, the grip is
        // skipped both here and in drawThumb.
        this.gripBitmap = BitmapFactoryHelper.createBitmap(this.gripWidth, this.gripHeight, Bitmap.Config.ARGB_8888);
        if (this.gripBitmap != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            paint.setColor(-1);
            paint.setShadowLayer(2.0f * density, 1.0f * density, 1.0f * density, -1610612736);
            Canvas canvas = new Canvas(this.gripBitmap);
            RectF arrowRect = new RectF();
            // The rounded body sits at the right of the bitmap, 14 dp wide, inset 6 dp from the
            // top and bottom and 4 dp from the right edge.
            arrowRect.set(this.gripWidth - 18.0f * density, 6.0f * density, this.gripWidth - 4.0f * density, this.gripHeight - 6.0f * density);
            canvas.drawRoundRect(arrowRect, 3.0f * density, 3.0f * density, paint);
            // The shadow is cleared so the arrows are drawn flat.
            paint.clearShadowLayer();
            float arrowSize = arrowRect.width() / 4.0f;
            float centerX = arrowRect.centerX();
            float centerY = arrowRect.centerY();
            // Draws one triangle pointing up above the centre and one pointing down below it; at
            // density 1 the centre is at y 28, so the bases sit about 9.3 px either side and each
            // tip 3.5 px further out.
            float arrowOffset = centerY / 3.0f;
            Path path = new Path();
            path.moveTo(centerX - arrowSize, centerY - arrowOffset);
            path.lineTo(centerX + arrowSize, centerY - arrowOffset);
            path.lineTo(centerX, centerY - arrowOffset - arrowSize);
            path.moveTo(centerX - arrowSize, centerY + arrowOffset);
            path.lineTo(centerX + arrowSize, centerY + arrowOffset);
            path.lineTo(centerX, centerY + arrowOffset + arrowSize);
            paint.setColor(-12303292);
            canvas.drawPath(path, paint);
        }
        this.textPaint.setColor(-1);
        // The label text follows the user's font scale.
        this.textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0f, resources.getDisplayMetrics()));
        this.labelBackground = new ArrowDrawable(this);
        this.labelBackground.setCornerRadius(density * 3.0f);
        this.labelPadding = (int)(8.0f * density);
        this.maxLabelWidth = (int)(180.0f * density);
        // The label height is the text size plus padding on both sides; at density 2 with default
        // font scale, 32 + 2 * 16 gives 64.
        this.labelHeight = Math.round(this.textPaint.getTextSize() + 2 * this.labelPadding);
    }

    @Override
    public void setState(int state) {
        // State 0 also hides the label, which stays hidden until a new drag is accepted in
        // tryStartDrag.
        if (state == 0) {
            this.visible = false;
        }
        super.setState(state);
    }

    /**
     * The canvas is shifted by the host's scroll offset first and shifted back at the end, so
     * bounds and labelRect stay in view coordinates.
     */
    public void drawThumb(Canvas canvas) {
        int offsetX = 0;
        int scrollX = this.scrollView.getScrollX();
        int scrollY = this.scrollView.getScrollY();
        canvas.translate(scrollX, scrollY);
        // Orientation 0 means the plain bar, drawn as a filled rectangle in the else branch; any
        // other value draws the label and the grip.
        if (this.orientation != 0) {
            int offsetY = 0;
            // In state 1 the grip slides out as alpha falls, from no offset at full alpha to the
            // whole thumb size at 0; in mode 1 with alphaMax 255, alpha 51 and a 56 px height, it
            // moves 204 * 56 / 255 = 44 px down.
            if (this.state == 1) {
                if (this.gripScrollMode == 1) {
                    offsetY = 0 + (this.alphaMax - this.alpha) * this.bounds.height() / this.alphaMax;
                } else if (this.gripScrollMode == 2) {
                    offsetX = 0 + (this.alphaMax - this.alpha) * this.bounds.width() / this.alphaMax;
                }
            }
            if (this.visible && this.label.length() > 0) {
                // The label moves with the grip and is shifted back after drawing, so labelRect
                // keeps its resting position.
                this.labelRect.offset(offsetX, offsetY);
                this.labelBackground.setBounds(this.labelRect);
                this.labelBackground.getPaint().setAlpha(this.alpha);
                this.labelBackground.draw(canvas);
                this.textPaint.setAlpha(this.alpha);
                canvas.save(2);
                // Text is clipped one padding short of the label's right edge, so a label capped
                // at maxLabelWidth is cut off instead of overflowing.
                canvas.clipRect(this.labelRect.left, this.labelRect.top, this.labelRect.right - this.labelPadding, this.labelRect.bottom);
                // The baseline sits one padding above the bottom, raised by half the font descent.
                canvas.drawText(this.label, (float)this.labelRect.left + this.labelPadding, (float)this.labelRect.bottom - this.labelPadding - this.textPaint.descent() / 2.0f, this.textPaint);
                canvas.restore();
                this.labelRect.offset(-offsetX, -offsetY);
            }
            if (this.gripBitmap != null) {
                int left = this.bounds.left;
                int top = this.bounds.top;
                // The bounds origin and slide offset are appended before drawing and removed
                // afterwards, so between calls the matrix holds only the turn set up in
                // updatePosition.
                this.bitmapMatrix.postTranslate(offsetX + left, offsetY + top);
                canvas.save(1);
                canvas.concat(this.bitmapMatrix);
                this.bitmapPaint.setAlpha(this.alpha);
                canvas.drawBitmap(this.gripBitmap, 0.0f, 0.0f, this.bitmapPaint);
                canvas.restore();
                this.bitmapMatrix.postTranslate(-(offsetX + left), -(offsetY + top));
            }
        } else {
            this.bitmapPaint.setAlpha(this.alpha);
            canvas.drawRect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, this.bitmapPaint);
        }
        canvas.translate(-scrollX, -scrollY);
    }

    @Override
    protected boolean tryStartDrag(int x, int y) {
        this.visible = super.tryStartDrag(x, y);
        if (this.visible) {
            this.updateLabelRect();
        }
        return this.visible;
    }

    @Override
    protected void onStateChanged() {
        this.invalidateRect.set(this.bounds);
        this.invalidateRect.union(this.labelRect);
        int scrollX = this.anchorView.getScrollX();
        int scrollY = this.anchorView.getScrollY();
        this.invalidateRect.offset(scrollX, scrollY);
        if (Build.VERSION.SDK_INT >= 16) {
            this.anchorView.postInvalidateOnAnimation(this.invalidateRect.left, this.invalidateRect.top, this.invalidateRect.right, this.invalidateRect.bottom);
        } else {
            this.anchorView.invalidate(this.invalidateRect);
        }
    }

    /**
     * withGrip picks the large grip over the thin proportional bar, but the range check below can
     * override it.
     */
    public void updatePosition(boolean withGrip) {
        int clientLength;
        int n2;
        float scrollPos;
        int clientSize;
        int scrollMode = this.scrollView.getScrollMode();
        // The grip matrix and thumb size are rebuilt only when the scroll mode changes.
        if (this.gripScrollMode != scrollMode) {
            this.gripScrollMode = scrollMode;
            this.bitmapMatrix.reset();
            if (this.gripScrollMode == 1) {
                this.thumbWidth = this.gripHeight;
                this.thumbHeight = this.gripWidth;
                // For mode 1 the upright grip is laid on its side: it is centred on the origin,
                // rotated 90 degrees, moved to the centre of the swapped 56 by 28 dp box, then
                // mirrored horizontally about that centre.
                this.bitmapMatrix.preTranslate(-this.gripWidth / 2.0f, -this.gripHeight / 2.0f);
                this.bitmapMatrix.postRotate(90.0f);
                this.bitmapMatrix.postTranslate(this.thumbWidth / 2.0f, this.thumbHeight / 2.0f);
                this.bitmapMatrix.postScale(-1.0f, 1.0f, this.thumbWidth / 2.0f, this.thumbHeight / 2.0f);
            } else {
                this.thumbWidth = this.gripWidth;
                this.thumbHeight = this.gripHeight;
            }
        }
        if (this.gripScrollMode == 1) {
            this.orientation = 1;
            clientSize = this.scrollView.getClientWidth();
            n2 = this.scrollView.getScrollRangeX();
        } else if (this.gripScrollMode == 2) {
            this.orientation = 2;
            clientSize = this.scrollView.getClientHeight();
            n2 = this.scrollView.getScrollRangeY();
        } else {
            // Any other mode hides the thumb and returns.
            this.orientation = 0;
            this.setShown(false);
            return;
        }
        // A range under three client lengths, or a negative client size, gives no grip and
        // orientation 0, which drawThumb paints as a plain bar; for example, a 500 px client with
        // a range of 1200 falls below 1500.
        if (clientSize < 0 || n2 < 3 * clientSize) {
            this.orientation = 0;
            withGrip = false;
        }
        // The bar is drawn at up to 128 alpha and the grip at up to 255.
        this.alphaMax = withGrip ? 255 : 128;
        // In state 4 only orientation and alphaMax are updated, and bounds keep their current
        // values.
        if (this.state == 4) {
            return;
        }
        if (this.gripScrollMode == 1) {
            clientLength = this.scrollView.getClientWidth();
            scrollPos = Math.max(0.0f, Math.min(1.0f, this.scrollView.getScrollPosX()));
            // The bar length is the client's share of client plus range, times the client length,
            // and at least minThumbLength; a 1000 px client over a 2000 px range gives 1000 / 3000
            // * 1000 = 333.
            n2 = withGrip ? this.thumbWidth : (clientLength > 0 ? (int)Math.max((float)clientLength / (clientLength + this.scrollView.getScrollRangeX()) * clientLength, this.minThumbLength) : 0);
            // The thumb travels over the client length minus its own length; at position 0.5, a
            // 333 px thumb starts (1000 - 333) * 0.5 = 333 px past the padding.
            int offset = (int)((clientLength - n2) * scrollPos);
            this.bounds.left = offset + this.scrollView.getPaddingLeft();
            this.bounds.right = n2 + this.bounds.left;
            // The thumb sits half a bar thickness inside the bottom padding; the grip is
            // thumbHeight tall and the bar thumbThickness.
            this.bounds.bottom = this.scrollView.getHeight() - this.scrollView.getPaddingBottom() - this.thumbThickness / 2;
            this.bounds.top = this.bounds.bottom - (withGrip ? this.thumbHeight : this.thumbThickness);
        } else if (this.gripScrollMode == 2) {
            clientLength = this.scrollView.getClientHeight();
            scrollPos = Math.max(0.0f, Math.min(1.0f, this.scrollView.getScrollPosY()));
            n2 = withGrip ? this.thumbHeight : (clientLength > 0 ? (int)Math.max((float)clientLength / (clientLength + this.scrollView.getScrollRangeY()) * clientLength, this.minThumbLength) : 0);
            int offset = (int)((clientLength - n2) * scrollPos);
            this.bounds.top = offset + this.scrollView.getPaddingTop();
            this.bounds.bottom = n2 + this.bounds.top;
            this.bounds.right = this.scrollView.getWidth() - this.scrollView.getPaddingRight() - this.thumbThickness / 2;
            this.bounds.left = this.bounds.right - (withGrip ? this.thumbWidth : this.thumbThickness);
        }
        // Each update shows the thumb and restarts a one-second hide delay, so it stays visible
        // while updates keep arriving.
        this.setShown(true);
        this.scrollView.removeCallbacks(this.hideTask);
        this.scrollView.postDelayed(this.hideTask, 1000);
    }

    /**
     * In mode 1 the label is centred above the thumb with a gap equal to the thumb's height; in
     * mode 2 it sits to the left with a gap equal to its width, centred vertically; any other mode
     * leaves labelRect unchanged.
     */
    protected void updateLabelRect() {
        int right;
        int left;
        if (this.gripScrollMode == 1) {
            left = (this.bounds.left + this.bounds.right - this.labelWidth) / 2;
            right = left + this.labelWidth;
            int bottom = this.bounds.top - this.bounds.height();
            int top = bottom - this.labelHeight;
            this.labelRect.set(left, top, right, bottom);
        } else if (this.gripScrollMode == 2) {
            right = this.bounds.left - this.bounds.width();
            left = right - this.labelWidth;
            int top = (this.bounds.top + this.bounds.bottom - this.labelHeight) / 2;
            int bottom = top + this.labelHeight;
            this.labelRect.set(left, top, right, bottom);
        }
        // Only the horizontal label is kept inside the padded width: it shifts right when it
        // starts before the left padding, or left when it ends past the right one.
        if (this.gripScrollMode == 1) {
            int minLeft = this.scrollView.getPaddingLeft();
            int maxRight = this.scrollView.getWidth() - this.scrollView.getPaddingRight();
            if (this.labelRect.left < minLeft) {
                this.labelRect.offset(minLeft - this.labelRect.left, 0);
            } else if (this.labelRect.right > maxRight) {
                this.labelRect.offset(maxRight - this.labelRect.right, 0);
            }
        }
    }

    @Override
    protected void onPositionChanged(int offset, int range) {
        // This is float division, so range of 0 gives infinity or NaN rather than throwing.
        float fraction = (float)offset / range;
        if (this.gripScrollMode == 1) {
            this.scrollView.setScrollPosX(fraction);
        } else if (this.gripScrollMode == 2) {
            this.scrollView.setScrollPosY(fraction);
        }
        String string = this.scrollView.getScrollLabel();
        // a single lowercase letter is shown in upper case
        if (string != null && string.length() == 1) {
            char c = string.charAt(0);
            if (c >= 'a' && c <= 'z') {
                // Subtracting 32 maps an ASCII lowercase letter to its uppercase form, for example
                // 'm' to 'M'.
                string = Character.toString((char)(c - 32));
            }
        }
        // The width is measured again only when the text changes; it is the text width plus
        // padding on both sides, capped at maxLabelWidth.
        if (!this.label.equals(string)) {
            // A null label becomes the empty string, which drawThumb skips.
            this.label = string == null ? "" : string;
            this.labelWidth = Math.min((int)Math.round(this.textPaint.measureText(this.label) + 2 * this.labelPadding), this.maxLabelWidth);
        }
        if (this.visible) {
            this.updateLabelRect();
        }
    }

    /**
     * The background color also applies to the label's triangle, since ArrowDrawable draws it with
     * the same paint.
     */
    public void setColors(int textColor, int backgroundColor) {
        this.textPaint.setColor(textColor);
        this.labelBackground.getPaint().setColor(backgroundColor);
    }
}
