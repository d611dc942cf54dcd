package com.jalmebex.ui.backup.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * <p>
 * Animates a float value between two bounds and invalidates the given view
 * whenever the value changes.
 * </p>
 * 
 */
public class ViewFloatAnimation extends Animation {
    float fromValue;
    float toValue;
    View view;
    float currentValue;

    /**
     * Specified View object and the numeric range [from,to].
     * 
     * @param view
     *            operation view
     * @param from
     *            begin interval
     * @param to
     *            end interval
     */
    public ViewFloatAnimation(View view, float from, float to) {
        // A null view is rejected up front because every frame that changes the value invalidates
        // it.
        if (view == null) {
            throw new NullPointerException("ObjectAnimation(), view can't be null");
        } else {
            this.view = view;
            fromValue = from;
            toValue = to;
            return;
        }
    }

    public float getCurrentValue() {
        return currentValue;
    }

    /**
     * Set new current value.
     * 
     * @param newValue
     *            attribute new value.
     */
    public void setCurrentValue(float newValue) {
        // This does not invalidate the view. While running, the next frame overwrites the value if
        // it differs.
        currentValue = newValue;
    }

    protected void applyTransformation(float time, Transformation transformation) {
        // Linear in the interpolated time. Example: from 0 to 100 at time 0.25 gives 25. The view
        // is only invalidated when the value changes.
        float value = fromValue + (toValue - fromValue) * time;
        if (value != currentValue) {
            currentValue = value;
            view.invalidate();
        }
    }
}
