/*
 * Hides the panel state, then removes any further pending posts of this task from the anchor view.
 */
package com.jalmebex.ui.view;

class HideTask implements Runnable {
	final PanelState owner;
	
	HideTask(PanelState owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setShown(false);
		owner.anchorView.removeCallbacks(this);
	}
}
