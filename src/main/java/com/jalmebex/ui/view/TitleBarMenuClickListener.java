/*
 * Handles clicks on title bar menu buttons by looking up the menu item with the button's id. A
 * non-empty sub menu opens anchored to the button; every other click goes to the Activity.
 */
package com.jalmebex.ui.view;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import com.jalmebex.menu.ResourceMenuItem;
import com.jalmebex.menu.SubMenuImpl;

class TitleBarMenuClickListener implements View.OnClickListener {
    TitleBarMenuClickListener(TitleBar parent) {
        this.titleBar = parent;
    }
    
    @Override
    public void onClick(View v) {
        // The view's context must be an Activity, or this cast throws.
        Activity context = (Activity)v.getContext();
        if (titleBar.hasMenu()) {
            MenuItem item = titleBar.menu.findItem(v.getId());
            if (item != null) {
                // Items with a sub menu open it instead of being selected.
                SubMenuImpl submenu = (SubMenuImpl)item.getSubMenu();
                if (submenu != null && submenu.size() != 0) {
                    submenu.show(v);
                    return;
                }
            }
        }
        
        // The selection passed on is built from the view itself, not from the item that was found.
        context.onOptionsItemSelected(ResourceMenuItem.fromView(v));
    }
    
    final TitleBar titleBar;
}
