/*
 * Routes touch gestures to the CropView and gives the crop highlight first claim. While the
 * highlight is active, scale and rotate are refused, scrolls resize or move the crop bounds, and a
 * fling is handled like a lift. Otherwise the gestures scroll, fling, zoom and rotate the picture.
 * Every lift reports an event through EditBeforeReport.
 */
package com.jalmebex.PicFolder;

import com.jalmebex.ui.view.GestureCallback;
import com.cmcm.quickpic.report.EditBeforeReport;

class ViewGestureListener implements GestureCallback {

    final CropView viewer;

    ViewGestureListener(CropView viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onUp() {
        // A resize is finished through finishCropResize, while a move only needs a refresh; both
        // reset hitEdge to 0. With no crop action, the picture settles using the viewer's
        // settleMode.
        if (viewer.cropHighlight.isResizing()) {
            viewer.finishCropResize();
            viewer.cropHighlight.hitEdge = 0;
        } else if (viewer.cropHighlight.isMoving()) {
            viewer.refresh();
            viewer.cropHighlight.hitEdge = 0;
        } else {
            viewer.settle(viewer.settleMode);
        }
        // Reported on every lift, with or without a crop action, using fixed byte codes.
        EditBeforeReport
                .report((byte) 2, (byte) 1, (byte) 1);
    }

    @Override
    public void onDown(float x, float y) {
        // A running fling is stopped before the touch is passed to the highlight.
        if (viewer.isFlinging()) {
            viewer.stopFling();
        }
        viewer.cropHighlight.touchDown(x, y);
    }

    @Override
    public boolean onScale(float factor, float centerX, float centerY) {
        if (viewer.cropHighlight.isActive()) {
            return false;
        }
        // NaN and infinite factors are dropped.
        if (!Float.isNaN(factor) && !Float.isInfinite(factor)) {
            if (factor < 1) {
                // Shrinking is refused when the displayed size would drop below 16 pixels, or
                // below the picture's own size if that is smaller: a 100-wide display at factor
                // 0.1 gives 10, which is under 16, so it is rejected. Enlarging is not limited
                // here.
                float minWidth = Math.min(viewer.getPictureWidth(), 16);
                float minHeight =  Math.min(viewer.getPictureHeight(), 16);
                float width = viewer.displayBounds.width();
                float height = viewer.displayBounds.height();
                // reject small size scale
                if (width * factor < minWidth ||
                        height * factor < minHeight) {
                    return false;
                }
            }
            viewer.scaleBy(factor, centerX, centerY);
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(float x, float y) {
        // During a crop action, a long press refreshes and clears the hit edge without calling
        // finishCropResize.
        if (viewer.cropHighlight.isActive()) {
            viewer.refresh();
            viewer.cropHighlight.hitEdge = 0;
        }
    }

    @Override
    public boolean onRotate(float deltaDegree, float centerX, float centerY) {
        if (viewer.cropHighlight.isActive()) {
            return false;
        }
        viewer.rotateBy(deltaDegree, centerX, centerY);
        return true;
    }

    @Override
    public void onDoubleTap(float x, float y) {
        viewer.toggleZoom(x, y);
    }

    @Override
    public void onScroll(float x, float y) {
        // resize or move the crop bounds, else scroll the picture
        if (viewer.cropHighlight.isResizing()) {
            // moveEdge receives the edge recorded at touch-down along with the scroll amounts.
            viewer.cropHighlight.moveEdge(viewer.cropHighlight.hitEdge, x, y);
            viewer.refresh();
        } else if (viewer.cropHighlight.isMoving()) {
            // The whole crop rectangle is shifted, then clampCropBounds is applied before the
            // refresh.
            viewer.cropBounds.offset(x, y);
            viewer.clampCropBounds();
            viewer.refresh();
        } else {
            viewer.scrollBy(x, y);
        }
    }

    @Override
    public void onFling(float velocityX, float velocityY) {
        // A fling during a crop action is treated as a lift, so the picture does not fling.
        if (viewer.cropHighlight.isActive()) {
            onUp();
        } else {
            viewer.fling(velocityX, velocityY);
        }
    }

    @Override
    public void onGestureEnd(float velocityX, float velocityY) {
        // endGesture receives the release velocity and runs only when the highlight is not active.
        if (!viewer.cropHighlight.isActive()) {
            viewer.endGesture(velocityX, velocityY);
        }
    }

}
