package com.jalmebex.ui.backup.widget;

/**
 * Receives the clicks of NewTitleView's title bar, one callback per control.
 */
public interface TitleClickListener {

	void onSelectInfoClick();

	void onTitleClick();

	void onTitleTextClick();

	void onMenuClick();

	void onRestoreClick();

	void onDeleteClick();
}
