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
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        // Claims only scrolls that move more vertically than horizontally; f and f2 are the x and
        // y distances.
        return Math.abs(f2) > Math.abs(f);
    }
}
