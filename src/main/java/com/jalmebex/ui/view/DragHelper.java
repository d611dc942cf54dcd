/*
 * Adds one-axis dragging of a rectangular handle (bounds) to the fade state machine. handleTouch
 * routes events. A down inside bounds records the grab offset and enters state 4, and moves then
 * call dragTo, which clamps and moves bounds. A down elsewhere on the handle's track, when
 * edgeDrag is set, only raises the dragging flag. An up ends either case, shows the panel fully
 * with state 3 and posts hideTask to run after one second. Subclasses get positions through
 * onPositionChanged and onDragStart. Hit testing needs bounds, orientation and edgeDrag to be set,
 * since they start empty, 0 and false.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fading panel state machine with drag support.
 * Orientation: 0 none, 1 horizontal, 2 vertical. State 4 means dragging.
 *
 */
public class DragHelper extends PanelState{
    public DragHelper(Context context, View anchor) {
        super(context, anchor);
    }

    /**
     * Handle rectangle in the anchor view's coordinates; dragTo rewrites it while dragging.
     */
    protected Rect bounds = new Rect();
    protected int orientation = 0;
    /**
     * Distance from the touch to the handle's leading edge at grab time, along the drag axis.
     */
    protected int dragOffset;
    /**
     * dragging marks a pending edge drag, which is separate from state 4. edgeDrag allows touches
     * outside bounds to start one.
     */
    protected boolean dragging, edgeDrag;

    /**
     * Example of a grab inside bounds: bounds.left 100 and x 130 give dragOffset 30. An edge touch
     * must lie in the handle's cross-axis band and inside the anchor's padded area, and it leaves
     * state unchanged. Any accepted touch cancels a pending hide so the panel stays visible.
     */
    protected boolean tryStartDrag(int x, int y) {
        boolean result = bounds.contains(x, y);
        if (result) {
            if (orientation == 1) {
                dragOffset = x - bounds.left;
            } else if (orientation == 2) {
                dragOffset = y - bounds.top;
            }
            // PanelState.setState has no case for 4, so alpha is left as it is and only the state
            // is stored.
            setState(4);
        } else if (edgeDrag) {
            if (orientation == 1 &&
                y >= bounds.top && y < bounds.bottom &&
                x >= anchorView.getPaddingLeft() && x < anchorView.getWidth() - anchorView.getPaddingRight()) {
                dragging = true;
                result = true;
            } else if (orientation == 2 &&
                x >= bounds.left && x < bounds.right &&
                y >= anchorView.getPaddingTop() && y < anchorView.getHeight() - anchorView.getPaddingBottom()) {
                dragging = true;
                result = true;
            }
        }

        if (result) {
            anchorView.removeCallbacks(hideTask);
        }
        return result;
    }

    /**
     * Trying to handle user touch. Return true if we want to handle it.
     */
    public boolean handleTouch(MotionEvent event) {
        // A hidden panel (state 0) or no orientation lets every event pass through unconsumed.
        if (state != 0 && orientation != 0) {
            // ACTION_MASK strips the pointer-index bits, so secondary-pointer events compare
            // correctly.
            int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
            int x = (int) event.getX(), y = (int) event.getY();
            boolean consumed = false;
            switch (actionCode) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true on the down claims the rest of the gesture for this helper.
                    if (tryStartDrag(x, y)) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (state == 4) {
                        // onDragStart receives the release point of a handle drag, not its start.
                        onDragStart(x, y);
                        consumed = true;
                    } else if (dragging) {
                        snapTo(x, y);
                        dragging = false;
                        consumed = true;
                    }
                    if (consumed) {
                        // Both release paths show the panel fully, then restart the one-second
                        // hide timer.
                        setState(3);
                        anchorView.removeCallbacks(hideTask);
                        anchorView.postDelayed(hideTask, 1000L);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (state == 4) {
                        dragTo(x, y);
                        return true;
                    } else if (dragging) {
                        // Moving during an edge drag turns it into a normal drag. Grabbing at the
                        // handle's centre succeeds for non-empty bounds and sets dragOffset to
                        // half the handle size. This move event itself is not consumed; later
                        // moves go to dragTo.
                        tryStartDrag(bounds.centerX(), bounds.centerY());
                        dragging = false;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Moves the bounds to follow the touch point, clamped to the padded area of the anchor view.
     */
    protected void dragTo(int x, int y) {
        // Horizontal example: paddings 10 and 10, view width 300, handle width 40 give maxScroll
        // 240 and maxTranslate 250. Touch x 200 with dragOffset 30 gives a new left edge of 170,
        // reported as onPositionChanged(160, 240). Touch x 20 gives -10, which is clamped to 10
        // and reported as position 0.
        int gameW = bounds.width();
        int gameH = bounds.height();
        int minTranslate, gameSize;
        if (orientation == 1) {
            gameSize = gameW;
            int panelX = anchorView.getPaddingLeft();
            minTranslate = x - dragOffset;
            int maxScroll = anchorView.getWidth() -
                    anchorView.getPaddingLeft() - anchorView.getPaddingRight() - gameSize;
            int maxTranslate = panelX + maxScroll;
            if (minTranslate < panelX) {
                minTranslate = panelX;
            } else if (minTranslate > maxTranslate) {
                minTranslate = maxTranslate;
            }
            // Steps under 2 px are ignored, so bounds and listeners only update on real movement.
            // A track shorter than 2 px never moves.
            if (Math.abs(minTranslate - bounds.left) >= 2 && maxScroll >= 2) {
                bounds.set(minTranslate, bounds.top, minTranslate + gameW, bounds.bottom);
                onPositionChanged(minTranslate - panelX, maxScroll);
            }
        } else if (orientation == 2) {
            gameSize = gameH;
            int panelY = anchorView.getPaddingTop();
            minTranslate = y - dragOffset;
            int maxScroll = anchorView.getHeight() - anchorView.getPaddingTop() -
                                        anchorView.getPaddingBottom() - gameSize;
            int maxTranslate = panelY + maxScroll;
            if (minTranslate < panelY) {
                minTranslate = panelY;
            } else if (minTranslate > maxTranslate) {
                minTranslate = maxTranslate;
            }
            if (Math.abs(minTranslate - bounds.top) >= 2 && maxScroll >= 2) {
                bounds.set(bounds.left, minTranslate, bounds.right, minTranslate + gameH);
                onPositionChanged(minTranslate - panelY, maxScroll);
            }
        }
    }

    protected void onDragStart(int x, int y){

    }

    /**
     * True only for a handle drag; an edge drag before its first move reports false.
     */
    public boolean isDragging() {
        return state == 4;
    }
    
    /**
     * Reports the clamped touch position after an edge drag is released.
     */
    protected void snapTo(int x, int y) {
        // Unlike dragTo, this clamps the raw touch coordinate, with no grab offset, and leaves
        // bounds unchanged. Example with paddingLeft 10 and maxScroll 240: x 300 clamps to 250 and
        // reports onPositionChanged(240, 240).
        int minTranslate, gameSize;
        int gameW = bounds.width();
        int gameH = bounds.height();
        if (orientation == 1) {
            minTranslate = anchorView.getPaddingLeft();
            gameSize = gameW;
            int maxScroll = anchorView.getWidth() - anchorView.getPaddingLeft() - anchorView.getPaddingRight() - gameSize;
            if (x < minTranslate) {
                x = minTranslate;
            } else if (x > minTranslate + maxScroll) {
                x = minTranslate + maxScroll;
            }
            onPositionChanged(x - minTranslate, maxScroll);
        } else if (orientation == 2) {
             minTranslate = anchorView.getPaddingTop();
            gameSize = gameH;
            int maxScroll = anchorView.getHeight() - anchorView.getPaddingTop() - anchorView.getPaddingBottom() - gameSize;
            if (y < minTranslate) {
                y = minTranslate;
            } else if (y > minTranslate + maxScroll) {
                y = minTranslate + maxScroll;
            }
            onPositionChanged(y - minTranslate, maxScroll);
        }
    }

    /**
     * Receives the handle position measured from the padded start, where maxScroll means the far
     * end, together with maxScroll itself; the default does nothing.
     */
    protected void onPositionChanged(int v, int m) {

    }
}
