package com.jalmebex.ui.view;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	final ImageNavigationGridView view;
	final boolean invalidateOnEnd;

	AnimationEndListener(ImageNavigationGridView paramImageNavigationGridView,
			boolean paramBoolean) {
		this.view = paramImageNavigationGridView;
		this.invalidateOnEnd = paramBoolean;
	}

	public void onAnimationEnd(Animation paramAnimation) {
		// Clearing this lets DelayedPageLoader stop deferring and load thumbnails.
		this.view.animRect = null;
		// With invalidateOnEnd false, the view's visibility is set to 8 instead of redrawing it.
		if (this.invalidateOnEnd)
			this.view.invalidate();
		else
			this.view.setVisibility(8);
	}

	public void onAnimationRepeat(Animation paramAnimation) {
	}

	public void onAnimationStart(Animation paramAnimation) {
	}
}
