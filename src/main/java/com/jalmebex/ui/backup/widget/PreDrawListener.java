package com.jalmebex.ui.backup.widget;

import android.view.ViewTreeObserver;

/**
 * Before each draw, sets the card's background bounds to the card's current size.
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final PlayCard card;

	PreDrawListener(PlayCard playCard) {
		card = playCard;
	}

	@Override
	public boolean onPreDraw() {
		card.bounds.set(0, 0, card.getWidth(), card.getHeight());
		return true;
	}
}
