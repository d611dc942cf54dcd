/*
 * Callbacks for a pattern gesture: start, each cell added, cleared, and finished.
 */
package com.jalmebex.ui.view;

import java.util.List;

public abstract interface PatternListener {
	public abstract void onPatternStart();

	public abstract void onPatternCellAdded(List pattern);

	public abstract void onPatternCleared();

	public abstract void onPatternDetected(List pattern);
}
