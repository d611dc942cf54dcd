/*
 * Builds alpha and translate animations with a duration in milliseconds and starts them on views,
 * setting visibility first: fadeIn makes the view visible and fadeOut sets it gone before the fade
 * starts. It also starts a frame animation from a drawable resource set as an image view's
 * background.
 */
package com.jalmebex.ui.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class AnimationHelper {
	/**
	 * her and is are the start and end alpha as ints, so only whole values such as 0 and 1 fit; i
	 * is the duration.
	 */
	public AlphaAnimation createAlphaAnimation(int her, int is, int i) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(her, is);
		alphaAnimation.setDuration(i);
		return alphaAnimation;
	}
	
	public TranslateAnimation createTranslateAnimation(float x, float xx, float y, float yy, int i) {
		TranslateAnimation translateAnimation = new TranslateAnimation(x, xx, y, yy);
		translateAnimation.setDuration(i);
		return translateAnimation;
	}
	
	public void fadeIn(View view, int her, int is, int i) {
		view.setVisibility(View.VISIBLE);
		AnimationSet animation = new AnimationSet(true);
		animation.addAnimation(createAlphaAnimation(her, is, i));
		view.startAnimation(animation);
	}
	
	public void fadeOut(View view,	Animation.AnimationListener animationListener,
						int her, int is, int i) {
		view.setVisibility(View.GONE);
		AnimationSet animation = new AnimationSet(true);
		animation.addAnimation(createAlphaAnimation(her, is, i));
		if(animationListener!=null)
			animation.setAnimationListener(animationListener);
		view.startAnimation(animation);
	}
	
	public void startFrameAnimation(ImageView v, int id){
		v.setBackgroundResource(id);
		// The id must name an animation-list drawable, or this cast throws.
		AnimationDrawable chooseAnimationDrawable = (AnimationDrawable)v.getBackground();
		chooseAnimationDrawable.start();
	}
}
