/*
 * Creates TranslateAnimations from absolute from and to offsets, with the given duration in
 * milliseconds.
 */
package com.jalmebex.ui.view;

import android.view.animation.TranslateAnimation;

public class TranslateAnimationFactory {
	
	public TranslateAnimation createTranslate(float fromX, float toX, float fromY, float toY, int duration) {
		TranslateAnimation translate = new TranslateAnimation(fromX, toX, 
				fromY, toY);
		translate.setDuration(duration);
		return translate;
	}

}
