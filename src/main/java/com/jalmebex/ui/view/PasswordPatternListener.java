/*
 * Pattern listener for PasswordView that ignores start, cell and clear events and reports a
 * finished pattern of two or more cells, as a string, to the view's listener.
 */
package com.jalmebex.ui.view;

import java.util.List;

class PasswordPatternListener implements PatternListener {
	final PasswordView view;

	PasswordPatternListener(PasswordView view) {
		this.view = view;
	}

	public void onPatternCellAdded(List pattern) {
	}

	public void onPatternCleared() {
	}

	public void onPatternDetected(List pattern) {
		// A single cell is not a valid pattern
		if (pattern.size() <= 1) {
			// The pattern is cleared and not reported.
			this.view.patternView.clearPattern();
			return;
		}
		if (this.view.listener != null) {
			this.view.listener.onPasswordEntered(this.view,
					LockPatternView.patternToString(pattern));
			return;
		}
	}

	public void onPatternStart() {
	}
}
