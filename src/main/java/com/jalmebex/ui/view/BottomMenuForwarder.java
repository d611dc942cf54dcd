/*
 * Passes a chosen share target and package name on to the view's share listener, and does nothing
 * when none is set.
 */
package com.jalmebex.ui.view;

import android.content.pm.ResolveInfo;

import com.jalmebex.ui.popup.ShareItemListener;

class BottomMenuForwarder implements ShareItemListener {
	final BottomMenuView view;
	
	BottomMenuForwarder(BottomMenuView view) {
		this.view = view;
	}
	
	@Override
	public void onShareTargetSelected(ResolveInfo info, String pkg) {
		if (view.shareListener != null)
			view.shareListener.onTargetSelected(info, pkg);
	}
}
