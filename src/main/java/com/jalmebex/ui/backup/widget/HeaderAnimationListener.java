package com.jalmebex.ui.backup.widget;

import android.view.animation.Animation;

class HeaderAnimationListener extends AnimationListenerAdapter {

	final HeaderLayoutListener owner;

	HeaderAnimationListener(HeaderLayoutListener owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (owner.listView.animationListener != null) {
			owner.listView.animationListener.onAnimationEnd(animation);
		}
		owner.listView.animating = false;
	}
}
