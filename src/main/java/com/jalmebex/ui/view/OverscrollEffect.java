/*
 * Draws overscroll glows for a scrolling host, with one EdgeEffect per side. While the user drags,
 * the host calls setScrollDelta and setPullDistance before each updateEdgeEffects. It calls
 * absorbVelocity while a fling crosses back into range and release when the touch ends. draw
 * paints each unfinished edge and reports whether another frame is needed.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

/**
 * Keeps one EdgeEffect per side of the host, all built from the host's context.
 */
public class OverscrollEffect {
	private final EdgeEffect bottomEdge;
	private final EdgeEffect leftEdge;
	private final OverscrollHost host;
	private float pullX;
	private float pullY;
	private final EdgeEffect rightEdge;
	private int scrollDeltaX;
	private int scrollDeltaY;
	private final EdgeEffect topEdge;

	public OverscrollEffect(OverscrollHost host) {
		Context context = host.getContext();
		this.host = host;
		this.topEdge = new EdgeEffect(context);
		this.bottomEdge = new EdgeEffect(context);
		this.leftEdge = new EdgeEffect(context);
		this.rightEdge = new EdgeEffect(context);
	}

	public void absorbVelocity(int oldX, int oldY, int x,
			int y, int rangeX, int rangeY) {
		// Vertical checks compare oldY and y against rangeY; horizontal checks
		// compare oldX and x against rangeX. A range of 0 skips that axis.
		if (rangeY > 0) {
			// Fires on the step where the scroll comes back from beyond an edge; e.g. rangeY 1000
			// with oldY 1020 and y 990 makes the bottom edge absorb the scroller's current
			// velocity, and the opposite edge is released so only one edge glows.
			if ((oldY < 0) && (y >= 0)) {
				this.topEdge.onAbsorb((int) this.host.scroller.getCurrVelocity());
				if (!this.bottomEdge.isFinished())
					this.bottomEdge.onRelease();
			} else if ((oldY > rangeY) && (y <= rangeY)) {
				this.bottomEdge.onAbsorb((int) this.host.scroller.getCurrVelocity());
				if (!this.topEdge.isFinished())
					this.topEdge.onRelease();
			}
		}

		if (rangeX > 0) {
			if ((oldX < 0) && (x >= 0)) {
				this.leftEdge.onAbsorb((int) this.host.scroller.getCurrVelocity());
				if (!this.rightEdge.isFinished())
					this.rightEdge.onRelease();
			} else if ((oldX > rangeX) && (x <= rangeX)) {
				this.rightEdge.onAbsorb((int) this.host.scroller.getCurrVelocity());
				if (!this.leftEdge.isFinished())
					this.leftEdge.onRelease();
			}
		}
	}

	/**
	 * Each edge is drawn inside its own save and restoreToCount, so its rotation and translation
	 * never reach the next edge or the caller.
	 */
	public boolean draw(Canvas canvas) {
		int scrollX = this.host.getScrollX();
		int scrollY = this.host.getScrollY();
		int width = this.host.getWidth();
		int height = this.host.getHeight();
		boolean animating = false;
		if (!this.topEdge.isFinished()) {
			int top = canvas.save();
			// Keeps the glow at the visible top: min(0, scrollY) follows the content only while
			// scrollY is negative.
			canvas.translate(scrollX, this.host.getPaddingTop()
					+ Math.min(0, scrollY));
			this.topEdge.setSize(width, height);
			animating = false | this.topEdge.draw(canvas);
			canvas.restoreToCount(top);
		}
		if (!this.bottomEdge.isFinished()) {
			int top = canvas.save();
			canvas.translate(-width + scrollX, height
					+ Math.max(this.host.getScrollRangeY(), scrollY)
					- this.host.getPaddingBottom());
			// Rotating 180 degrees around (width, 0) flips the effect so it glows upward from the
			// bottom edge.
			canvas.rotate(180.0F, width, 0.0F);
			this.bottomEdge.setSize(width, height);
			animating |= this.bottomEdge.draw(canvas);
			canvas.restoreToCount(top);
		}
		if (!this.leftEdge.isFinished()) {
			int top = canvas.save();
			canvas.rotate(270.0F);
			// The side edges are rotated by 270 or 90 degrees, so setSize takes the height as the
			// width and the width as the height.
			canvas.translate(-height - scrollY,
					this.host.getPaddingLeft() + Math.min(0, scrollX));
			this.leftEdge.setSize(height, width);
			animating |= this.leftEdge.draw(canvas);
			canvas.restoreToCount(top);
		}
		if (!this.rightEdge.isFinished()) {
			int top = canvas.save();
			canvas.rotate(90.0F);
			canvas.translate(
					scrollY,
					-(width + Math.max(this.host.getScrollRangeX(), scrollX)
							- this.host.getPaddingRight()));
			this.rightEdge.setSize(height, width);
			animating |= this.rightEdge.draw(canvas);
			canvas.restoreToCount(top);
		}
		// True means at least one edge is still animating and the host should draw again.
		return animating;
	}

	/**
	 * False only when every side reports isFinished() true.
	 */
	public boolean isActive() {
		if ((this.topEdge.isFinished()) && (this.bottomEdge.isFinished())
				&& (this.leftEdge.isFinished()) && (this.rightEdge.isFinished()))
			return false;
		return true;
	}

	public void release() {
		this.topEdge.onRelease();
		this.bottomEdge.onRelease();
		this.leftEdge.onRelease();
		this.rightEdge.onRelease();
	}

	public void setPullDistance(float pullX, float pullY) {
		this.pullX = pullX;
		this.pullY = pullY;
	}

	public void setScrollDelta(int deltaX, int deltaY) {
		this.scrollDeltaX = deltaX;
		this.scrollDeltaY = deltaY;
	}

	public void updateEdgeEffects(int scrollX, int scrollY, int oldScrollX,
			int oldScrollY, int rangeX, int rangeY) {
		// Acts only when the scroll did not move, meaning the scroll was clamped at an edge; the
		// stored delta added to the old position shows where the drag would have gone.
		if ((scrollX == oldScrollX) && (scrollY == oldScrollY)) {
			if (rangeX > 0) {
				scrollX = scrollDeltaX + oldScrollX;
				if (scrollX < 0) {
					// Example: oldScrollX 0 and scrollDeltaX -30 project to -30, so the left edge
					// is pulled by -30 over the width, at pullY as a fraction of the height.
					this.leftEdge.onPull((float) this.scrollDeltaX / host.getWidth(),
							pullY / host.getHeight());
					if (!this.rightEdge.isFinished())
						this.rightEdge.onRelease();
				} else if (scrollX > rangeX) {
					// The right and bottom edges take the complement, 1 minus the pull fraction,
					// as their displacement.
					this.rightEdge.onPull((float) this.scrollDeltaX / host.getWidth(),
							1.0F - pullY / host.getHeight());
					if (!this.leftEdge.isFinished())
						this.leftEdge.onRelease();
				}
				// Each delta is consumed once its axis has been checked, so setScrollDelta must
				// come before every call.
				this.scrollDeltaX = 0;
			}
			// The scrollX variable is reused here to hold the projected Y position.
			if (rangeY > 0) {
				scrollX = scrollDeltaY + oldScrollY;
				if (scrollX < 0) {
					this.topEdge.onPull((float) this.scrollDeltaY / host.getHeight(), pullX
							/ host.getWidth());
					if (!this.bottomEdge.isFinished())
						this.bottomEdge.onRelease();
				} else if (scrollX > rangeY) {
					this.bottomEdge.onPull((float) this.scrollDeltaY / host.getHeight(),
							1.0F - pullX / host.getWidth());
					if (!this.topEdge.isFinished())
						this.topEdge.onRelease();
				}
				this.scrollDeltaY = 0;
			}
		}
	}
}
