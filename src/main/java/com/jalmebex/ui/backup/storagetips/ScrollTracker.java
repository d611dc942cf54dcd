/*
 * An OnScrollListener that measures list scrolling in pixels from the edges of the first visible
 * child and reports per-callback and cumulative offsets to a ScrollListener. A touch-scroll start
 * takes a snapshot of the first child and resets the total. IDLE stops tracking, and a fling keeps
 * the current state.
 */
package com.jalmebex.ui.backup.storagetips;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public class ScrollTracker implements OnScrollListener {
	private int lastFirstItem;

	private int lastTop;

	private int lastItemHeight;

	private int lastBottom;

	private int totalScrollOffset;

	private boolean scrolling;

	private ScrollListener listener;

	public void setListener(ScrollListener listener) {
		this.listener = listener;
	}

	public void setScrollListener(ScrollListener listener) {
		setListener(listener);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Nothing is measured until a TOUCH_SCROLL snapshot has set scrolling. A fling keeps
		// measuring, because only IDLE clears the flag.
		if (totalItemCount == 0 || !scrolling) {
			return;
		}

		View topChild = view.getChildAt(0);
		int top = topChild.getTop();
		int bottom = topChild.getBottom();
		int height = topChild.getHeight();
		int currentScrollOffset = 0;
		// The old first child scrolled off the top, so its height moves the reference to the new
		// first child. For example, lastTop -90 and height 100 give 10, and a new top of -5 gives
		// an offset of -15.
		if (firstVisibleItem > lastFirstItem) {
			lastTop += lastItemHeight;
			currentScrollOffset = top - lastTop;
		} else if (firstVisibleItem < lastFirstItem) {
			// Scrolling back brings in the item above, so the reference bottom shifts up by the
			// last known height.
			lastBottom -= lastItemHeight;
			currentScrollOffset = bottom - lastBottom;
		} else {
			currentScrollOffset = bottom - lastBottom;
		}

		totalScrollOffset += currentScrollOffset;
		if (listener != null) {
			listener.scrolled(view, currentScrollOffset, totalScrollOffset);
		}

		// Store the edges for the next callback so that each offset covers only the motion since
		// the previous one.
		lastTop = top;
		lastBottom = bottom;
		lastItemHeight = height;
		lastFirstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The listener hears every state change, even for an empty list that is not tracked.
		if (listener != null) {
			listener.scrollStateChanged(view, scrollState);
		}

		// A null or empty list leaves the tracking state unchanged.
		if (view == null || view.getCount() <= 0) {
			return;
		}

		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			scrolling = false;
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			View firstChild = view.getChildAt(0);
			if (firstChild != null) {
				lastFirstItem = view.getFirstVisiblePosition();
				lastTop = firstChild.getTop();
				lastBottom = firstChild.getBottom();
				lastItemHeight = firstChild.getHeight();
				scrolling = true;
				totalScrollOffset = 0;
			}
			break;
		}
	}
}
