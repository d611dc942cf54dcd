/*
 * Forwards each known orientation reading to the view's normalizeOrientation. Only when the result
 * differs from the view's current rotation field does it store that result and start the rotation
 * animation.
 */
package com.jalmebex.floating;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener {
    final FloatCameraImageView view;

    OrientationListener(FloatCameraImageView view, Context context) {
        super(context);
        this.view = view;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) return;
        int rotation = view.normalizeOrientation(orientation);

        if (view.rotation != rotation) {
            view.rotation = rotation;
            view.animateRotation();
        }
    }

}
