package com.jalmebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List that intercepts a touch only when the gesture moves more vertically than horizontally,
 * leaving horizontal drags to its children and parents.
 */
public class ScrollListView extends ListView {
    private final GestureDetector detector;

    public ScrollListView(Context context) {
        this(context, null);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new ScrollDirectionDetector(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees every event, so it can measure the scroll from the first touch.
        boolean vertical = detector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev) && vertical;
    }
}
