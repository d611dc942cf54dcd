/*
 * Runs fade and slide animations on views through an AnimationHelper, each fade lasting 330 ms.
 * Before each one it checks the view's attached animation, so a view that already holds a started
 * or ended animation is left untouched.
 */
package com.jalmebex.ui.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public class AnimationController {
	
	AnimationHelper helper = new AnimationHelper();
	
	/**
	 * Returns true once the attached animation has started or has ended, not only while it is
	 * still running.
	 */
	private boolean isAnimating(View view){
		if(view!=null && view.getAnimation()!=null){
			return view.getAnimation().hasStarted() || view.getAnimation().hasEnded();
		}
		return false;
	}
	
	public void fadeOut(View view){
		if(isAnimating(view)){
			return;
		}
		helper.fadeOut(view, null, 1, 0, 330);
	}
	
	public void swapViews(View show, View anchorView, View hide){
		if(isAnimating(show)){
			return;
		}
		show.setVisibility(View.VISIBLE);
		AnimationSet animation = new AnimationSet(true);
		// The view slides in from a vertical offset of the anchor's top minus 200 pixels; for
		// example, an anchor top of 500 starts it 300 pixels down.
		animation.addAnimation(helper.createTranslateAnimation(0, 0, anchorView.getTop()-200, 0, 330));
		animation.addAnimation(helper.createAlphaAnimation(0, 1, 330));
		show.startAnimation(animation);
		hide.startAnimation(helper.createAlphaAnimation(1, 0, 165));
		hide.setVisibility(View.GONE);
	}
	
	public void fadeOutWithListener(View view,	Animation.AnimationListener animationListener){
		if(isAnimating(view)){
			return;
		}
		helper.fadeOut(view, animationListener, 1, 0, 330);
	}
	
	public void fadeIn(View view){
		if(isAnimating(view)){
			return;
		}
		helper.fadeIn(view, 0, 1, 330);
	}
}
