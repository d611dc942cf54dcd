package com.jalmebex.ui.backup.widget;

import android.view.View;
import android.view.ViewTreeObserver;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	boolean animated;
	final PinnedHeaderListView listView;

	HeaderLayoutListener(PinnedHeaderListView listView) {
		this.listView = listView;
	}

	@Override
	public void onGlobalLayout() {
		View firstChild = listView.getChildAt(0);
		// The animated latch means the animation is built only once. Layout passes that happen
		// before any child exists are skipped.
		if (!animated && firstChild != null) {
			animated = true;

			// For example, with a 1000-pixel list whose first child is 200 high, the animation
			// runs from 800 to 0.
			int from = listView.getHeight() - firstChild.getHeight();
			listView.headerAnimation = new ViewFloatAnimation(listView, from, 0f);

			// If the list is already animating, the value starts at the offset; otherwise it rests
			// at 0.
			if (listView.animating) {
				listView.headerAnimation.setCurrentValue(from);
			} else {
				listView.headerAnimation.setCurrentValue(0f);
			}

			listView.headerAnimation.setDuration(300);
			listView.headerAnimation.setAnimationListener(new HeaderAnimationListener(this));
		}
	}
}
