/*
 * Selection handler for popup menus: when performClick returns false and the context is an
 * Activity, the item goes to onMenuItemSelected.
 */
package com.jalmebex.menu;

import android.app.Activity;

class MenuActivityCallback implements OnItemSelectedListener {
    final MenuBuilder menu;

    MenuActivityCallback(MenuBuilder menuBuilder) {
        this.menu = menuBuilder;
    }

    public void onItemSelected(ResourceMenuItem item, int position) {
        if (!item.performClick() && menu.context instanceof Activity) {
            ((Activity) menu.context).onMenuItemSelected(0, item);
        }
    }
}
