/*
 * Receives the gestures that TouchGestureHandler recognizes.
 */
package com.jalmebex.ui.view;

public interface GestureCallback {
	void onDown(float x, float y);
	void onUp();
	void onFling(float velocityX, float velocityY);
	void onScroll(float dx, float dy);
	void onLongPress(float x, float y);
	void onDoubleTap(float x, float y);
	/**
	 * A true return makes the handler adopt the current span or angle as its new baseline.
	 */
	boolean onScale(float scale, float x, float y);
	boolean onRotate(float angle, float x, float y);
	void onGestureEnd(float x, float y);
}
