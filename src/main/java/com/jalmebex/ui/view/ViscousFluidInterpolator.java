package com.jalmebex.ui.view;

import android.view.animation.Interpolator;

/**
 * Viscous-fluid easing, like the one android.widget.Scroller keeps to itself: fast at first,
 * then settling, and reaching 1 at the end without going past it (unlike
 * android.view.animation.OvershootInterpolator). tension scales t before the curve.
 */
public class ViscousFluidInterpolator implements Interpolator {
    private float tension = 6.0f;
    private float normalization = 1.0f;
    
    public ViscousFluidInterpolator() {
    	this(6.0f);
    }

    public ViscousFluidInterpolator(float tension) {
    	this.tension = tension;
        // Runs while normalization is still 1, so it reads the raw end value. It makes
        // getInterpolation(1) return exactly 1.
        normalization = 1.0f / getInterpolation(1.0f);
    }

    @Override
    public float getInterpolation(float t) {
    	t *= tension;
    	float ret;
    	// At t = 1 this gives e^-1 ≈ 0.3679, equal to startingPoint, so the two pieces join.
    	if (t < 1.0f) {
    		ret = t - (1.0f - (float)Math.exp(-t));
    	} else {
        	float startingPoint = 0.36787945f; // 1 / e
        	ret = (1.0f - (float)Math.exp(1.0f - t)) * (1.0f - startingPoint) + startingPoint;
    	}
    	return ret * normalization;
    }
}
