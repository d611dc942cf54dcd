/*
 * Animates the viewer's zoom about a fixed pivot, then moves the crop bounds back inside the view
 * when the animation ends.
 */
package com.jalmebex.PicFolder;

import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;

import com.jalmebex.ui.view.AlphaAnimator;

class ScaleAnimation extends AlphaAnimator {

    final CropView viewer;
    final float startScale;
    final float scaleDelta;
    final float pivotX;
    final float pivotY;
    final float endScale;
    /**
     * Scale applied at the previous step. onStart sets it to startScale, and onStart must run
     * before onUpdate because this value is used as a divisor.
     */
    private float lastScale = 0;

    ScaleAnimation(CropView viewer, View view, Interpolator interpolator,
                   float startScale, float scaleDelta,
                   float pivotX, float pivotY, float endScale) {
        super(view, interpolator);
        this.viewer = viewer;
        this.startScale = startScale;
        this.scaleDelta = scaleDelta;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.endScale = endScale;
    }

    @Override
    public void onStart() {
        viewer.scaleAnimating = true;
        lastScale = startScale;
    }

    @Override
    public void onUpdate(float interpValue) {
        // Scale grows linearly with the interpolated value: startScale 1, scaleDelta 1 and
        // interpValue 0.5 give 1.5. postScale receives only the ratio to the previous step, so
        // going from 1 to 1.5 passes 1.5.
        float scale = startScale + scaleDelta * interpValue;
        viewer.setScale(scale, pivotX, pivotY);
        viewer.postScale(scale / lastScale, pivotX, pivotY);
        lastScale = scale;
    }

    @Override
    public void onEnd() {
        viewer.scaleAnimation = null;
        viewer.scaleAnimating = false;
        // The last step uses endScale, so the final zoom is exact whatever value the last update
        // reached.
        viewer.setScale(endScale, pivotX, pivotY);
        viewer.postScale(endScale / lastScale, pivotX, pivotY);
        RectF src = viewer.cropBounds;
        float width = viewer.viewWidth;
        float height = viewer.viewHeight;
        // move the bounds back inside the view
        float dx = 0, dy = 0;
        // Left and top are checked before right and bottom, so bounds larger than the view end up
        // aligned to the left or top edge; left -20 gives dx 20.
        if (src.left < 0) dx = -src.left;
        else if (src.right > width) dx = width - src.right;
        if (src.top < 0) dy = -src.top;
        else if (src.bottom > height) dy = height - src.bottom;
        if (dx != 0 || dy != 0) {
            // The picture and the crop bounds move by the same amount, so they stay aligned.
            viewer.offsetPicture(dx, dy);
            src.offset(dx, dy);
        }
        viewer.refresh();
    }

}
