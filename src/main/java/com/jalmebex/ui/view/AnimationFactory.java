/*
 * Builds enter or exit animations for a view of the given size. create picks a kind by type code,
 * and the other methods configure the concrete animations, pivoting on the view's center wherever
 * a pivot is used.
 */
package com.jalmebex.ui.view;

import android.graphics.Camera;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationFactory {

	// type 2: slide, 3: camera zoom, 4: rotate, 5: scale in / slide out, other: fade
	public static Animation create(int type, boolean in, int width, int height,
			int density) {
		Animation anim = null;
		switch (type) {
		case 2:
			// The slide runs one density past the width, e.g. width 480 and density 2 gives 482.
			anim = createSlide(in, width + density);
			break;
		case 3:
			anim = createCameraZoom(in, width, height);
			break;
		case 4:
			anim = createRotateY(in, width, height);
			break;
		case 5:
			// Type 5 differs by direction: entering scales up from half size, while leaving slides
			// out.
			if (in) {
				anim = createScale(in, width, height);
			} else {
				anim = createSlide(in, width + density);
			}
			break;
		default:
			anim = createFade(in);
		}
		return anim;
	}

	public static Animation createFade(boolean in) {
		float fromAlpha = in ? 0.0f : 1.0f;
		float toAlpha = in ? 1.0f : 0.0f;
		AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
		return alpha;
	}

	public static Animation createSlide(boolean in, int distance) {
		Animation slide = new SlideAnimation(in, distance);
		return slide;
	}

	public static Animation createScale(boolean in, int width, int height) {
		float centerX = width / 2f;
		float centerY = height / 2f;
		float scaleFrom = in ? 0.5f : 1.0f;
		float scaleTo = in ? 1.0f : 0.5f;
		// The second argument is a range, not an end: entering passes 0.5 and 0.5, so the scale
		// goes from 0.5 to 1.0, and leaving passes 1.0 and -0.5.
		AlphaScaleAnimation anim = new AlphaScaleAnimation(scaleFrom, scaleTo
				- scaleFrom, centerX, centerY);
		return anim;
	}

	public static Animation createRotateY(boolean in, int width, int height) {
		float centerX = width / 2f;
		float centerY = height / 2f;
		float radius = width / 2f;
		// Entering turns from 180 to 0 degrees and leaving from 0 to -180, so both turn in the
		// same direction.
		float degreeStart = in ? 180.0f : 0.0f;
		float degreeEnd = in ? 0.0f : -180.0f;
		CameraRotateYAnimation anim = new CameraRotateYAnimation(degreeStart,
				degreeEnd, new Camera(), radius, centerX, centerY, in);
		return anim;
	}

	public static Animation createCameraZoom(boolean in, int width, int height) {
		float centerX = width / 2f;
		float centerY = height / 2f;
		float radius = width / 2f;
		float degreeStart = in ? 180.0f : 0.0f;
		float degreeEnd = in ? 0.0f : -180.0f;
		CameraZoomAnimation anim = new CameraZoomAnimation(degreeStart,
				degreeEnd, new Camera(), centerX, centerY, in);
		return anim;
	}
}
