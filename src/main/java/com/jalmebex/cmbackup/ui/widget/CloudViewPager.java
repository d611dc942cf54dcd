/*
 * ViewPager that ignores touch swipes and scrollTo calls until setScanScroll(true) enables them;
 * it starts with scrolling disabled.
 */
package com.jalmebex.cmbackup.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CloudViewPager extends ViewPager {
    private boolean scanScrollEnabled = false;

    public CloudViewPager(Context context) {
        super(context);
    }

    public CloudViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.scanScrollEnabled) {
            return super.onTouchEvent(motionEvent);
        }
        // Returning false declines the touch, so the event is not consumed here while scrolling is
        // off.
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Blocking scrollTo stops offset changes from any caller, not only from touch.
        if (this.scanScrollEnabled) {
            super.scrollTo(x, y);
        }
    }

    public void setScanScroll(boolean enabled) {
        this.scanScrollEnabled = enabled;
    }
}
