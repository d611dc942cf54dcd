/*
 * A GestureDetector listener for a ScrollListView whose onScroll result depends only on the scroll
 * distances; an exactly diagonal move, with equal distances, returns false.
 */
package com.jalmebex.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollDirectionDetector
extends GestureDetector.SimpleOnGestureListener {
    final ScrollListView listView;

    ScrollDirectionDetector(ScrollListView scrollListView) {
        this.listView = scrollListView;
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        // Claims only scrolls that move more vertically than horizontally.
        return Math.abs(distanceY) > Math.abs(distanceX);
    }
}
