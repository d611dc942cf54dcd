/*
 * Turns gesture callbacks into PictureView transforms: pan, fling, pinch scale and rotation.
 * Long-press, double-tap and accepted scale events are passed on to the view's gestureListener,
 * but only while the view is shown. Each gesture begins at onDown, which stops any running
 * animation and records the starting rotation. onRotate records its last x input, and onGestureEnd
 * uses that value and the start rotation to snap the rotation to a multiple of 90.
 */
package com.jalmebex.ui.view;

class PictureViewGestureListener implements GestureCallback {
    private float lastScale;
    private float startRotation;
    final PictureView pictureView;

    PictureViewGestureListener(PictureView pictureView) {
        this.pictureView = pictureView;
    }

    @Override
    public void onUp() {
        pictureView.finishGesture(pictureView.finishAnimation);
    }

    @Override
    public void onDown(float x, float y) {
        if (pictureView.isAnimating()) {
            pictureView.stopAnimation();
        }

        // lastScale is set only by onRotate, so zeroing it here gives a sign of zero for a gesture
        // without rotation.
        startRotation = pictureView.getTransRotation();
        lastScale = 0;
    }

    @Override
    public boolean onScale(float scale, float cx, float cy) {
        boolean handled = false;
        // Scaling needs a picture type above zero and a finite factor.
        if (pictureView.getPictureType() > 0 && !Float.isNaN(scale) && !Float.isInfinite(scale)) {

            boolean allowScale = true;
            // Shrinking is refused if either displayed side would fall below 16, or below the
            // picture's own side if that is smaller; e.g. a displayed width of 100 at scale 0.1
            // gives 10, under 16, so the scale is rejected.
            if (scale < 1) {
                float minWidth = Math.min(pictureView.getPictureWidth(), 16);
                float minHeight = Math.min(pictureView.getPictureHeight(), 16);

                float width = pictureView.displayRect.width();
                float height = pictureView.displayRect.height();
                if (width * scale < minWidth || height * scale < minHeight) {
                    allowScale = false;
                }
            }

            if (allowScale) {
                pictureView.scaleBy(scale, cx, cy);
                // Listener notification happens only after the scale has been applied.
                if (pictureView.gestureListener != null && pictureView.isShown()) {
                    pictureView.gestureListener.onScale(scale, true);
                }

                handled = true;
            }
        }

        return handled;
    }

    @Override
    public void onLongPress(float x, float y) {
        if (pictureView.gestureListener != null && pictureView.isShown()) {
            pictureView.gestureListener.onLongPress(x, y);
        }
    }

    @Override
    public boolean onRotate(float x, float y, float max) {
        boolean handled = false;

        if (pictureView.getPictureType() > 0) {
            pictureView.rotateBy(x, y, max);
            // The sign of this x value later picks the snap direction in onGestureEnd.
            lastScale = x;
            handled = true;
        }

        return handled;
    }

    @Override
    public void onDoubleTap(float x, float y) {
        if (pictureView.gestureListener != null && pictureView.isShown()) {
            pictureView.gestureListener.onDoubleTap(x, y);
        }
    }

    @Override
    public void onScroll(float x, float y) {
        pictureView.moveBy(x, y);
    }

    @Override
    public void onFling(float velocityX, float velocityY) {
        pictureView.fling(velocityX, velocityY);
    }

    @Override
    public void onGestureEnd(float maxXPosition, float maxYPosition) {
        // Snap the rotation to a multiple of 90 degrees if it has rotated.
        float end = pictureView.getTransRotation();
        float start = startRotation;
        // With no rotation at start or end, only the position is settled.
        if (end == 0 && start == 0) {
            pictureView.finishMove(maxXPosition, maxYPosition);
            return;
        }

        int sign = (int) Math.signum(lastScale);
        // The threshold is 1000 * 0.02 = 20, so a change under 20 resets to 0.
        if (Math.abs(end - start) < 1000 * 0.02) {
            // small rotation: reset
            end = 0;
        } else {
            // adjust by 45 degrees.
            if (sign > 0) {
                // Shifting by 45 before rounding snaps toward the turn direction: end 30 with a
                // positive sign becomes 75, which rounds to 1 × 90 = 90 instead of 0; -30 with a
                // negative sign becomes -75, which rounds to -90. A zero sign leaves end as it is.
                end += 45;
            } else if (sign < 0) {
                end -= 45;
            }
        }

        // adjust to 90 degrees.
        int times = Math.round(end / 90);

        // E.g. end 120 with no sign gives round(1.33) = 1, so the animation ends at 90.
        pictureView.rotateTo(times * 90, false, maxXPosition, maxYPosition, pictureView.rotateAnimation, null);
    }

}
