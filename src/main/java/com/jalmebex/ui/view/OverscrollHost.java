package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * A scrolling view base for the grids: it scrolls its content by touch, fling and mouse wheel
 * within the ranges the subclass reports through computeHorizontalScrollRange and
 * computeVerticalScrollRange, shows edge glows when pulled past an end, and draws a scroll bar
 * that can be dragged (the fast scroller). Gestures are handed to the subclass through the
 * on...Gesture hooks.
 */
public abstract class OverscrollHost extends View {
	protected final OverScroller scroller;
	/**
	 * The scroll bar with its draggable grip and label.
	 */
	protected final ScrollBarIndicator fastScroller;
	/**
	 * How far a fling may carry past an end, in pixels.
	 */
	protected int overscrollDistance;
	/**
	 * Drawn over the pressed item when set; without it drawSelector paints a plain highlight.
	 */
	protected Drawable selector;
	/**
	 * Delay before a delayed selection takes effect, in milliseconds.
	 */
	protected int selectDelay;
	/**
	 * How long a clicked item stays highlighted, in milliseconds.
	 */
	protected int resetDelay;
	private final OverscrollEffect edgeEffect;
	private final GestureDetector gestureDetector;
	private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected boolean fastScrollEnabled;
	private boolean dragging;
	private boolean pulled;

	public OverscrollHost(Context context) {
		this(context, null);
	}

	public OverscrollHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		edgeEffect = new OverscrollEffect(this);
		fastScroller = new ScrollBarIndicator(context, this);
		gestureDetector = new GestureDetector(context, new GestureHandler());
		overscrollDistance = ViewConfiguration.get(context).getScaledOverscrollDistance();
		selectDelay = ViewConfiguration.getTapTimeout();
		resetDelay = ViewConfiguration.getPressedStateDuration();
		selectorPaint.setColor(0x6633b5e5);
		setWillNotDraw(false);
		setFocusable(true);
	}

	public int getClientWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	public int getClientHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/**
	 * The largest horizontal scroll offset, 0 when the content fits.
	 */
	public int getScrollRangeX() {
		return Math.max(0, computeHorizontalScrollRange() - getClientWidth());
	}

	public int getScrollRangeY() {
		return Math.max(0, computeVerticalScrollRange() - getClientHeight());
	}

	/**
	 * 2 when the content scrolls vertically, 1 when horizontally, 0 when it fits.
	 */
	public int getScrollMode() {
		if (getScrollRangeY() > 0) {
			return 2;
		}
		return getScrollRangeX() > 0 ? 1 : 0;
	}

	/**
	 * The horizontal scroll offset as a part of the range, 0 to 1.
	 */
	public float getScrollPosX() {
		int range = getScrollRangeX();
		return range > 0 ? (float) getScrollX() / range : 0;
	}

	public float getScrollPosY() {
		int range = getScrollRangeY();
		return range > 0 ? (float) getScrollY() / range : 0;
	}

	public void setScrollPosX(float pos) {
		scrollTo(Math.round(pos * getScrollRangeX()), getScrollY());
	}

	public void setScrollPosY(float pos) {
		scrollTo(getScrollX(), Math.round(pos * getScrollRangeY()));
	}

	/**
	 * The text the fast scroller shows next to its grip.
	 */
	public String getScrollLabel() {
		return getCurrentItemLabel();
	}

	public String getCurrentItemLabel() {
		return null;
	}

	/**
	 * With fast scrolling on, long content shows a grip that can be dragged.
	 */
	public void setFastScrollEnabled(boolean enabled) {
		fastScrollEnabled = enabled;
		fastScroller.updatePosition(fastScrollEnabled);
	}

	public boolean isAtStart() {
		return getScrollMode() == 1 ? getScrollX() <= 0 : getScrollY() <= 0;
	}

	public boolean isAtEnd() {
		return getScrollMode() == 1 ? getScrollX() >= getScrollRangeX() : getScrollY() >= getScrollRangeY();
	}

	/**
	 * True while the content moves: dragged by a finger, flung, or moved by the fast scroller.
	 */
	public boolean isScrolling() {
		return dragging || !scroller.isFinished() || fastScroller.isDragging();
	}

	/**
	 * Scrolls by dx, dy from scrollX, scrollY, kept within the scroll ranges. A move past an end
	 * pulls the edge glow there instead. maxOverX and maxOverY bound a fling past the ends.
	 */
	public void scrollByWithOverscroll(int dx, int dy, int scrollX, int scrollY, int maxOverX, int maxOverY, boolean fling) {
		int rangeX = getScrollRangeX();
		int rangeY = getScrollRangeY();
		if (fling) {
			scroller.forceFinished(true);
			scroller.fling(scrollX, scrollY, dx, dy, 0, rangeX, 0, rangeY, rangeX > 0 ? maxOverX : 0, rangeY > 0 ? maxOverY : 0);
			postRedraw();
			return;
		}
		int x = Math.max(0, Math.min(rangeX, scrollX + dx));
		int y = Math.max(0, Math.min(rangeY, scrollY + dy));
		edgeEffect.setScrollDelta(dx, dy);
		scrollTo(x, y);
		edgeEffect.updateEdgeEffects(x, y, scrollX, scrollY, rangeX, rangeY);
		if (edgeEffect.isActive()) {
			pulled = true;
			postRedraw();
		}
	}

	/**
	 * Draws the selector, or a plain highlight when there is none, over rect.
	 */
	protected void drawSelector(Canvas canvas, RectF rect) {
		if (selector != null) {
			selector.setBounds(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
			selector.setState(isPressed() ? PRESSED_STATE_SET : FOCUSED_STATE_SET);
			selector.draw(canvas);
		} else {
			canvas.drawRect(rect, selectorPaint);
		}
	}

	/**
	 * Asks for another frame, for animations and scrolling.
	 */
	public void postRedraw() {
		if (Build.VERSION.SDK_INT >= 16) {
			postInvalidateOnAnimation();
		} else {
			postInvalidate();
		}
	}

	/**
	 * Runs task on the next frame.
	 */
	public void postFrame(Runnable task) {
		if (Build.VERSION.SDK_INT >= 16) {
			postOnAnimation(task);
		} else {
			postDelayed(task, 16);
		}
	}

	public void postOnAnimationCompat(Runnable task) {
		postFrame(task);
	}

	/**
	 * Starts task on the next frame; a task that posts itself again with postFrame repeats until
	 * it stops or is removed with removeCallbacks.
	 */
	public void startRepeating(Runnable task) {
		removeCallbacks(task);
		postFrame(task);
	}

	/**
	 * The content changed; it is laid out and drawn again.
	 */
	protected void onDataChanged() {
		requestLayout();
		invalidate();
	}

	protected void onStartEdgeReached() {
	}

	protected void onEndEdgeReached() {
	}

	/**
	 * A pull past an end was let go.
	 */
	protected void onOverscrollEnd() {
	}

	public void onTapDown(MotionEvent e) {
	}

	public void onShowPressGesture(MotionEvent e) {
	}

	public void onTapConfirmed(MotionEvent e) {
	}

	public void onLongPressGesture(MotionEvent e) {
	}

	public void onDragGesture(MotionEvent downEv, MotionEvent e, float distanceX, float distanceY) {
	}

	public void onFlingGesture(MotionEvent downEv, MotionEvent e, float velocityX, float velocityY) {
	}

	/**
	 * A mouse wheel or similar moved the content by deltaX, deltaY, counted in items.
	 */
	public void onScrollGesture(float deltaX, float deltaY) {
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			edgeEffect.absorbVelocity(oldX, oldY, x, y, getScrollRangeX(), getScrollRangeY());
			if (x != oldX || y != oldY) {
				scrollTo(x, y);
			}
			postRedraw();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		fastScroller.updatePosition(fastScrollEnabled);
		boolean horizontal = getScrollMode() == 1;
		int pos = horizontal ? l : t;
		int oldPos = horizontal ? oldl : oldt;
		int range = horizontal ? getScrollRangeX() : getScrollRangeY();
		if (pos != oldPos) {
			if (pos <= 0 && oldPos > 0) {
				onStartEdgeReached();
			} else if (pos >= range && oldPos < range) {
				onEndEdgeReached();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fastScroller.updatePosition(fastScrollEnabled);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (edgeEffect.draw(canvas)) {
			postRedraw();
		}
		fastScroller.drawThumb(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (fastScroller.handleTouch(event)) {
			return true;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		edgeEffect.setPullDistance(event.getX(), event.getY());
		gestureDetector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			setPressed(false);
			if (pulled) {
				pulled = false;
				edgeEffect.release();
				postRedraw();
				onOverscrollEnd();
			}
		}
		// All touches are taken here: taps and long presses reach the listeners through the
		// gesture hooks only, so a press is never clicked twice.
		return true;
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 && event.getAction() == MotionEvent.ACTION_SCROLL) {
			// One wheel step moves one item.
			float v = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
			float h = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
			if (v != 0 || h != 0) {
				if (getScrollMode() == 1) {
					onScrollGesture(-v - h, 0);
				} else {
					onScrollGesture(h, -v);
				}
				return true;
			}
		}
		return super.onGenericMotionEvent(event);
	}

	private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
			}
			onTapDown(e);
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			onShowPressGesture(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			onTapConfirmed(e);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			onLongPressGesture(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			dragging = true;
			setPressed(false);
			int mode = getScrollMode();
			scrollByWithOverscroll(mode == 1 ? (int) distanceX : 0, mode == 1 ? 0 : (int) distanceY,
					getScrollX(), getScrollY(), overscrollDistance, overscrollDistance, false);
			onDragGesture(e1, e2, distanceX, distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			int mode = getScrollMode();
			scrollByWithOverscroll(mode == 1 ? (int) -velocityX : 0, mode == 1 ? 0 : (int) -velocityY,
					getScrollX(), getScrollY(), overscrollDistance, overscrollDistance, true);
			onFlingGesture(e1, e2, velocityX, velocityY);
			return true;
		}
	}
}
