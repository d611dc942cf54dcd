package com.jalmebex.ui.backup.widget.menu;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles row clicks for menus opened with showAtTopEnd: it resolves the clicked position through
 * the menu's adapter and reports that item's itemValue to the menu's listener, leaving the window
 * open.
 */
class FirstItemClickListener implements AdapterView.OnItemClickListener {

    final PopupMenu popupMenu;

    FirstItemClickListener(PopupMenu menu) {
        this.popupMenu = menu;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // 0 is what gets reported when the row cannot be resolved to an item.
        int itemValue = 0;
        if (this.popupMenu.adapter != null) {
            PopupMenuItem menuItem = this.popupMenu.adapter.getItemAt(position);
            if (menuItem != null)
                itemValue = menuItem.itemValue;
        }
        if (popupMenu.listener != null)
            popupMenu.listener.onItemSelected(view, itemValue);

    }
}
