/*
 * Turns raw MotionEvents into GestureCallback calls by tracking one mode per gesture. One finger
 * goes from down to scroll, and a second finger starts a combined scale-and-rotate mode. A double
 * tap that is held and dragged vertically becomes a one-finger scale. The long-press runnable
 * posted on each down also bounds the double-tap window, because a second down counts as a double
 * tap only while that runnable is still pending. Fields carry state between events, so
 * onTouchEvent must see every event of a gesture.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureHandler {
	private static final int MODE_INVALID = 0;
	static final int MODE_DOWN = 1;
	private static final int MODE_SCROLL = 2;
	private static final int MODE_SCALE = 3;
	private static final int MODE_ROTATE = 4;

	/**
	 * After ACTION_UP, mode keeps its value; only a new down, a cancel or a lifted second finger
	 * reset it. LongPressRunnable relies on it still reading MODE_DOWN after a plain tap.
	 */
	int mode = MODE_INVALID;

	private final Handler handler;
	private VelocityTracker velocityTracker;
	final GestureCallback callback;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so the long press callback never
	 * fires while a finger is down.
	 */
	boolean tracking;

	final PointF downPoint = new PointF();	// down point recorded for double tap
	private final PointF lastPoint = new PointF();
	private final PointF focusPoint = new PointF();
	private final PointF lastFocusPoint = new PointF();

	// Pending long press flag
	boolean longPressPending = false;
	private final Runnable longPressRunnable = new LongPressRunnable(this);

	/**
	 * Pointer positions, span and angle from the last two-finger event; ACTION_MOVE copies the old
	 * values before updating so it can compare them.
	 */
	private float firstX, firstY, secondX, secondY;
	private float span, lastSpan;
	private float angle, lastAngle;
	private float scaleFactor;
	private boolean rotating;

	private MotionEvent downEvent;
	private MotionEvent previousUpEvent;
	private boolean tapPossible;

	private final float touchSlop;
	private final float spanSlop;
	private final float moveSlop;
	private final float doubleTapSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private final int doubleTapTimeout;

	private boolean doubleTapPending;

	public TouchGestureHandler(Context context, GestureCallback callback, Handler handler) {
		this.callback = callback;
		this.handler = handler != null ? handler : new Handler();

		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		moveSlop = touchSlop;
		doubleTapSlop = config.getScaledDoubleTapSlop();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// About 2 px at density 1; a span change larger than this during a two-finger move holds
		// off rotation detection.
		spanSlop = 2 * metrics.density;
	}

	/**
	 * Used for the one-finger scale, with span taken from the pointer's y plus touchSlop. With
	 * touchSlop 16, y 200 and lastSpan 116, span is 216 and the scale is 1 + scaleFactor * (216 /
	 * 116 - 1); a smaller span subtracts instead.
	 */
	private float computeScaleFactor(float y) {
		span = Math.abs(y) + touchSlop;
		float scale = 1;
		if (span > touchSlop && lastSpan > 0) {
			boolean enlarge = span >= lastSpan;
			if (enlarge) {
				scale = 1 + scaleFactor * Math.abs(1 - span / lastSpan);
			} else {
				scale = 1 - scaleFactor * Math.abs(1 - span / lastSpan);
			}
		}
		return scale;
	}

	public static float distance(float x1, float y1, float x2, float y2) {
		final float dx = x2 - x1;
		final float dy = y2 - y1;
		return (float)Math.hypot(dx, dy);
	}
	
	private boolean isDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
		// This runs before tapPossible is set again for the new down, so it still tells whether
		// the previous gesture scrolled.
		if (tapPossible == false) return false;
		long deltaTime = secondDown.getEventTime() - firstUp.getEventTime();
		if (deltaTime <= doubleTapTimeout) {
			float deltaXY = distance(firstDown.getX(), firstDown.getY(), secondDown.getX(), secondDown.getY());
			return deltaXY < doubleTapSlop;
		}
		return false;
	}
	
	public static float angle(float sx, float sy, float ex, float ey) {
		return (float) Math.toDegrees(Math.atan2(ey - sy, ex - sx));
	}

	private void updatePointers(MotionEvent event) {
		firstX = event.getX(0);
		firstY = event.getY(0);
		secondX = event.getX(1);
		secondY = event.getY(1);
		focusPoint.set((firstX + secondX) / 2, (firstY + secondY) / 2);
		span = distance(firstX, firstY, secondX, secondY);
		angle = angle(firstX, firstY, secondX, secondY);
	}

	/**
	 * True only when both x moves share a sign and both y moves share a sign; a pointer that did
	 * not move on an axis makes it false.
	 */
	private boolean isSpreading(float oldX1, float oldY1, float oldX2, float oldY2) {
		boolean first = ((firstX - oldX1) * (secondX - oldX2)) > 0;
		boolean second = ((firstY - oldY1) * (secondY - oldY2)) > 0;
		return first && second;
	}

	/**
	 * Processes touch events.
	 * @return always true
	 */
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		final float x = event.getX();
		final float y = event.getY();

		// Velocity tracking helps calculate fling speed
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The long press posted on the previous down stays pending only within
			// doubleTapTimeout of that down, because the runnable clears the flag when it runs;
			// that limits the double-tap window.
			final boolean lastLongPress = longPressPending;
			if (longPressPending) {
				// Flush old long press event
				longPressPending = false;
				handler.removeCallbacks(longPressRunnable);
			}
			
			if (lastLongPress && downEvent != null && previousUpEvent != null
					&& isDoubleTap(downEvent, previousUpEvent, event)) {
				doubleTapPending = true;
			} else {
				// Post a long press task
				longPressPending = true;
				handler.postDelayed(longPressRunnable, doubleTapTimeout);
			}

			tracking = true;
			tapPossible = true;
			mode = MODE_DOWN;
			downPoint.set(x, y);
			// Save last down event
			if (downEvent != null) downEvent.recycle();
			downEvent = MotionEvent.obtain(event);
			// Notify gesture callback
			callback.onDown(downPoint.x, downPoint.y);
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() > 1) {
				updatePointers(event);
			}
			// If the two fingers are no farther apart than touchSlop, the mode stays unchanged;
			// MODE_ROTATE covers both pinch scaling and rotation.
			if (span > touchSlop) {
				// Scale or rotate action
				mode = MODE_ROTATE;
				lastFocusPoint.set(focusPoint.x, focusPoint.y);
				lastSpan = span;
				lastAngle = angle;
			}
			// Cancel double tap event
			doubleTapPending = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_ROTATE) {
				final float oldX1 = firstX;
				final float oldY1 = firstY;
				final float oldX2 = secondX;
				final float oldY2 = secondY;
				if (event.getPointerCount() > 1) {
					updatePointers(event);
				}

				if (isSpreading(oldX1, oldY1, oldX2, oldY2)) {
					// Both pointers move the same way: scroll by the focus point
					float scrollDeltaX = focusPoint.x - lastFocusPoint.x;
					float scrollDeltaY = focusPoint.y - lastFocusPoint.y;
					callback.onScroll(scrollDeltaX, scrollDeltaY);
					rotating = false;
				} else {
					// Notify scaling callback if zoom level changes
					float deltaSpan = Math.abs(span - lastSpan);
					// The ratio is taken against the last accepted span: with lastSpan 100 and
					// span 150 the callback gets 1.5, and a false return keeps 100 as the base for
					// the next move.
					if (lastSpan > 0 && lastSpan != span) {
						if (callback.onScale(span / lastSpan, focusPoint.x, focusPoint.y)) {
							lastSpan = span;
						}
					}

					// Notify rotating callback if rotated over threshold
					if (!rotating) {
						// Rotation starts only after the angle turns more than 3 degrees while the
						// span stays within spanSlop. It then lasts until the fingers move
						// together or lift.
						if (deltaSpan > spanSlop) {
							// Span changes beyond slop threshold,
							// skip rotation this time
							lastAngle = angle;
						} else if (Math.abs(angle - lastAngle) > 3) {
							// Rotation angle beyond threshold.
							rotating = true;
							lastAngle = angle;
						}
					}
					if (rotating && lastAngle != angle) {
						if (callback.onRotate(angle - lastAngle, focusPoint.x, focusPoint.y)) {
							lastAngle = angle;
						}
					}
				}

				lastFocusPoint.set(focusPoint.x, focusPoint.y);
			} else if (mode == MODE_SCALE) {
				// Reached only through a double tap followed by a vertical drag, with focusPoint
				// fixed at the down point.
				float scale = computeScaleFactor(y);
				if (callback.onScale(scale, focusPoint.x, focusPoint.y)) {
					lastSpan = span;
				}
			} else if (mode == MODE_SCROLL) {
				// Notify scrolling callbacks for x and y deltas
				callback.onScroll(x - lastPoint.x, y - lastPoint.y);
				lastPoint.set(x, y);
			} else if (mode == MODE_DOWN) {
				float deltaX = (x - downPoint.x);
				float deltaY = (y - downPoint.y);
				if (doubleTapPending) {
					// finger down pending double tap, do not report scroll
					// put this point as focus point for scaling
					focusPoint.set(downPoint.x, downPoint.y);
					// Called for its effect on span, which becomes the starting lastSpan when the
					// mode switches.
					computeScaleFactor(y);
					if (Math.abs(deltaY) > touchSlop) {
						// Two taps & fling has exceeded touchSlop
						mode = MODE_SCALE;
						lastSpan = span;
						// The factor grows with the down point's distance from the top; with
						// downPoint.y 300 and touchSlop 16 it is sqrt(316 / 32), about 3.14.
						scaleFactor = (float) Math.sqrt((Math.abs(downPoint.y) + touchSlop) / (touchSlop * 2));
					}
				} else if (Math.max(Math.abs(deltaX), Math.abs(deltaY)) > moveSlop) {
					mode = MODE_SCROLL;
					tapPossible = false;
					lastPoint.set(x, y);
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			if (mode == MODE_ROTATE) {
				// Notifies gesture end and resets the mode
				callback.onGestureEnd(focusPoint.x, focusPoint.y);
				// After a finger lifts, the remaining finger produces no callbacks until the next
				// ACTION_DOWN.
				mode = MODE_INVALID;
				lastSpan = 0;
				rotating = false;
			}
			break;
			
		case MotionEvent.ACTION_UP:
			tracking = false;
			if (mode == MODE_SCALE) {
				// Notify gesture end callback on finger up
				callback.onGestureEnd(focusPoint.x, focusPoint.y);
			} else if (mode == MODE_SCROLL) {
				// Check fling velocity
				VelocityTracker vt = velocityTracker;
				// Velocity is in pixels per second, capped at maxFlingVelocity.
				vt.computeCurrentVelocity(1000, maxFlingVelocity);
				final float velocityX = vt.getXVelocity();
				final float velocityY = vt.getYVelocity();

				final float absVX = Math.abs(velocityX);
				final float absVY = Math.abs(velocityY);
				if (Math.max(absVX, absVY) > minFlingVelocity) {
					// notify fling gesture if velocity is enough
					callback.onFling(velocityX, velocityY);
				} else {
					// otherwise return normal up event
					callback.onUp();
				}
			} else if (doubleTapPending) {
				callback.onDoubleTap(downPoint.x, downPoint.y);
			}
			if (previousUpEvent != null) previousUpEvent.recycle();
			// The up event is kept so isDoubleTap can use it on the next down.
			previousUpEvent = MotionEvent.obtain(event);
			// fall through to clean up velocity tracker
		case MotionEvent.ACTION_CANCEL:
			// recycle velocity tracker
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			if (action == MotionEvent.ACTION_CANCEL) {
				// Switch back to invalid mode on action cancel
				mode = MODE_INVALID;
			}
			tracking = false;
			doubleTapPending = false;
			rotating = false;
			break;
		}

		return true;
	}

}
