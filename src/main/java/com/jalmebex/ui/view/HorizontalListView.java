package com.jalmebex.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list laid out left to right that scrolls and flings sideways. Only the children that meet the
 * visible width are attached; views scrolled out are kept for reuse as convertView. Taps and long
 * presses reach the item listeners through GestureTapListener, with position leftViewIndex + 1 + i
 * for child i.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;
	/** Adapter position just left of the first attached child (-1 at the start). */
	int leftViewIndex = -1;
	/** Adapter position just right of the last attached child. */
	private int rightViewIndex = 0;
	/** Scroll position of the last layout. */
	private int currentX;
	/** Scroll position the next layout moves to; scrolling adds to it under this view's lock. */
	int pendingScrollX;
	/** Furthest scroll position, known once the last item has been laid out. */
	private int maxX = Integer.MAX_VALUE;
	/** Left edge of the first attached child. */
	private int displayOffset = 0;
	boolean dataChanged = false;

	AdapterView.OnItemClickListener onItemClickListener;
	AdapterView.OnItemLongClickListener onItemLongClickListener;
	AdapterView.OnItemSelectedListener onItemSelectedListener;
	EnabledChangeListener enabledChangeListener;

	private Scroller scroller;
	private GestureDetector gestureDetector;
	private final Queue<View> recycled = new LinkedList<View>();
	private final DataSetObserver dataObserver = new ListDataObserver(this);

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState();
	}

	private synchronized void initState() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		pendingScrollX = 0;
		maxX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), new GestureTapListener(this));
	}

	/**
	 * Back to the start, with no child attached.
	 */
	synchronized void reset() {
		initState();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		// No item is ever selected here.
		return null;
	}

	@Override
	public void setSelection(int position) {
		// No item is ever selected here.
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public void setOnAnimateOnGestureListener(View.OnTouchListener listener) {
		setOnTouchListener(listener);
	}

	/**
	 * Told (with false) when a touch ends in a tap-up or a fling.
	 */
	public void setScrollClick(EnabledChangeListener listener) {
		enabledChangeListener = listener;
	}

	private void addAndMeasureChild(View child, int index) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		// A child with a fixed size keeps it; any other gets at most the list's size.
		child.measure(params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}

		// New data: lay out again from the start, keeping the scroll position.
		if (dataChanged) {
			int oldX = currentX;
			initState();
			removeAllViewsInLayout();
			pendingScrollX = oldX;
			dataChanged = false;
		}

		if (scroller.computeScrollOffset()) {
			pendingScrollX = scroller.getCurrX();
		}
		if (pendingScrollX <= 0) {
			pendingScrollX = 0;
			scroller.forceFinished(true);
		}
		if (pendingScrollX >= maxX) {
			pendingScrollX = maxX;
			scroller.forceFinished(true);
		}

		int dx = currentX - pendingScrollX;
		removeHiddenChildren(dx);
		fillList(dx);
		positionChildren(dx);
		currentX = pendingScrollX;

		// A fling goes on frame by frame.
		if (!scroller.isFinished()) {
			post(new LayoutRequester(this));
		}
	}

	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			View child = adapter.getView(rightViewIndex, recycled.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (rightViewIndex == adapter.getCount() - 1) {
				maxX = Math.max(0, currentX + rightEdge - getWidth());
			}
			rightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		while (leftEdge + dx > 0 && leftViewIndex >= 0) {
			View child = adapter.getView(leftViewIndex, recycled.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			leftViewIndex--;
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeHiddenChildren(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			recycled.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycled.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionChildren(int dx) {
		if (getChildCount() > 0) {
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = super.dispatchTouchEvent(event);
		handled |= gestureDetector.onTouchEvent(event);
		return handled;
	}

	/**
	 * A touch stops a running fling.
	 */
	boolean handleDown(MotionEvent event) {
		scroller.forceFinished(true);
		return true;
	}

	boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			scroller.fling(pendingScrollX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}
}
