/*
 * Runnable that sets the panel state to 3 when reverse is set, otherwise to 0.
 */
package com.jalmebex.ui.view;

class ModeSwitchRunnable implements Runnable {
	final PanelState owner;

	ModeSwitchRunnable(PanelState panelState) {
		this.owner = panelState;
	}

	public void run() {
		this.owner.setState(this.owner.reverse ? 3 : 0);
	}
}
