package com.jalmebex.ui.backup.storagetips;

import android.widget.AbsListView;

/**
 * Callbacks from ScrollTracker; scrolled only fires while a touch-started scroll is being tracked.
 */
public interface ScrollListener {
	/**
	 * 滚动状态改变
	 */
	void scrollStateChanged(AbsListView view, int scrollState);

	/**
	 * 通知滚动的偏移量
	 * 
	 * @param view
	 * @param currentScrollOffset
	 *            当前这次滚动产生的偏移量
	 * @param totalScrollOffset
	 *            相对于本次滚动开始总共的偏移量
	 */
	void scrolled(AbsListView view, int currentScrollOffset, int totalScrollOffset);
}
