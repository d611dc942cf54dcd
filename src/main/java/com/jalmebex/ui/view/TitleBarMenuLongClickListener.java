/*
 * On a long press over a title bar menu button, shows the item's title as a short toast near the
 * button and consumes the press. When there is no menu or no matching item, it returns false.
 */
package com.jalmebex.ui.view;

import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

class TitleBarMenuLongClickListener implements View.OnLongClickListener {
    TitleBarMenuLongClickListener(TitleBar parent) {
        this.titleBar = parent;
    }
    
    @Override
    public boolean onLongClick(View v) {
        if (titleBar.hasMenu()) {
            MenuItem item = titleBar.menu.findItem(v.getId());
            if (item != null) {
                int height = v.getRootView().getHeight();
                int offset = titleBar.getHeight();
                int[] coords = new int[2];
                v.getLocationOnScreen(coords);
                Toast toast = Toast.makeText(v.getContext(), item.getTitle(), Toast.LENGTH_SHORT);
                
                // Show on the top if we're in the upper half of the screen.
                int gravity = Gravity.BOTTOM | Gravity.LEFT;
                int top = coords[1];
                // Buttons whose top plus the bar height sits above mid-screen get a top-anchored
                // toast, e.g. root height 1000, bar height 100 and button top 300 give 400 < 500.
                // The toast is offset by the bar height.
                if ((top + offset) < height  / 2) {
                    gravity = Gravity.TOP | Gravity.LEFT;
                }
                toast.setGravity(gravity, coords[0], offset);
                toast.show();
                return true;
            }
        }
        
        return false;
    }
    
    final TitleBar titleBar;
}
