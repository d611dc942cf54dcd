/*
 * Ends a grid zoom transition by clearing zoomRect, which PreloadTask waits on. It then redraws
 * the grid, or hides it with GONE, depending on keepVisible.
 */
package com.jalmebex.ui.view;

import android.view.View;
import android.view.animation.Animation;

class ViewAnimationListener implements Animation.AnimationListener {
	final ImageGridView gridView;
	final boolean keepVisible;
	
	ViewAnimationListener(ImageGridView gridView, boolean keepVisible) {
		this.gridView = gridView;
		this.keepVisible = keepVisible;
	}
	
	@Override
	public void onAnimationStart(Animation anim) {
		// Nothing to do with start
	}

	@Override
	public void onAnimationRepeat(Animation anim) {
		// Nothing to do with repeat
	}
	
	@Override
	public void onAnimationEnd(Animation anim) {
		// Stop zoom transition
		gridView.zoomRect = null;
		
		if (keepVisible)
			gridView.invalidate();
		else
			gridView.setVisibility(View.GONE);
	}
}
