package com.jalmebex.ui.view;

import android.content.Context;
import android.widget.OverScroller;

/**
 * The scroller of a ZoomableView. With overScroll a fling may run past its range by the given
 * margin and springs back; without it the fling stops at the range (the caller widens the range
 * and watches the margin itself).
 */
public class FlingScroller extends OverScroller {
    private final boolean overScroll;

    public FlingScroller(Context context, boolean overScroll) {
        super(context);
        this.overScroll = overScroll;
    }

    public boolean isOverScroll() {
        return overScroll;
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
            int overX, int overY) {
        super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overScroll ? overX : 0, overScroll ? overY : 0);
    }
}
