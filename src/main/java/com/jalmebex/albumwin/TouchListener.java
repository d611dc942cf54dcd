/*
 * Forwards each touch on the panel view to RecentPanel's TouchGestureHandler and returns whether
 * it handled the event.
 */
package com.jalmebex.albumwin;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
     final RecentPanel panel;
     TouchListener(final RecentPanel panel) {
         this.panel = panel;
     }

     @Override
     public boolean onTouch(View v, MotionEvent event) {
         return panel.touchHandler.onTouchEvent(event);
     }
}
