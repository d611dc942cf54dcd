/*
 * Turns GestureDetector callbacks into actions on a HorizontalListView. Downs and flings go to the
 * list view's own handlers, and scrolls add up in pendingScrollX until the next layout. Taps and
 * long presses are matched to a child view by screen position. The adapter position is
 * leftViewIndex + 1 + child index, so child 0 is the item just after leftViewIndex.
 */
package com.jalmebex.ui.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureTapListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView listView;
	
	GestureTapListener(HorizontalListView hlv) {
		super();
		this.listView = hlv;
	}

	/**
	 * Compares the event's raw screen coordinates with the child's on-screen bounds, so no offset
	 * or scroll conversion is needed.
	 */
	private boolean isTouchOnView(MotionEvent event, View v) {
		Rect r = new Rect();
		int[] location = new int[2];
		int offset_x = 0;
		int offset_y = 0;
		
		v.getLocationOnScreen(location);
		offset_x = location[0];
		offset_y = location[1];
		
		r.set(offset_x, offset_y, offset_x + v.getWidth(),
				offset_y + v.getHeight());
		
		return r.contains((int) event.getRawX(), (int) event.getRawY());
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return listView.handleDown(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		// A fling and a single tap up both report false to enabledChangeListener before they are
		// handled.
		if (listView.enabledChangeListener != null) {
			listView.enabledChangeListener.onEnabledChanged(false);
		}
		
		return listView.handleFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent event) {
		int childCount = listView.getChildCount();
		
		// Only the first child whose bounds contain the touch is reported; nothing is reported
		// when the listener is unset.
		for (int index = 0; index < childCount; index++) {
			View childView = listView.getChildAt(index);
			
			if (!isTouchOnView(event, childView)) {
				continue;
			}
			
			if (listView.onItemLongClickListener != null) {
				listView.onItemLongClickListener.onItemLongClick(listView, childView,
						listView.leftViewIndex + 1 + index,
						listView.adapter.getItemId(listView.leftViewIndex + 1 + index));
			}
			
			break;
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// pendingScrollX is written under the list view's lock and consumed by the layout that
		// requestLayout schedules; several scrolls before one layout add up.
		synchronized (listView) {
			listView.pendingScrollX += (int) distanceX;
		}
		
		listView.requestLayout();
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		super.onShowPress(event);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		for (int index = 0; index < listView.getChildCount(); index++) {
			View childView = listView.getChildAt(index);
			
			if (!isTouchOnView(event, childView)) {
				continue;
			}
			
			if (listView.onItemClickListener != null) {
				listView.onItemClickListener.onItemClick(listView, childView,
						listView.leftViewIndex + 1 + index,
						listView.adapter.getItemId(listView.leftViewIndex + 1 + index));
			}
			// A confirmed tap fires the click listener and then the selected listener for the same
			// child; the event is consumed even when no child was hit.
			if (listView.onItemSelectedListener != null) {
				listView.onItemSelectedListener.onItemSelected(listView, childView,
						listView.leftViewIndex + 1 + index,
						listView.adapter.getItemId(listView.leftViewIndex + 1 + index));
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if (listView.enabledChangeListener != null) {
			listView.enabledChangeListener.onEnabledChanged(false);
		}
		return super.onSingleTapUp(event);
	}
	
}
