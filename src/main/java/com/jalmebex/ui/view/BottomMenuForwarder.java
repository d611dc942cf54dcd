package com.jalmebex.ui.view;

import android.content.pm.ResolveInfo;

/**
 * Reads view.shareListener at call time, so a listener set later still receives picks.
 */
class BottomMenuForwarder implements ShareTargetListener {
	final BottomMenuView view;
	
	BottomMenuForwarder(BottomMenuView view) {
		this.view = view;
	}
	
	@Override
	public void onTargetSelected(ResolveInfo info, String pkg) {
		if (view.shareListener != null)
			view.shareListener.onTargetSelected(info, pkg);
	}
}
