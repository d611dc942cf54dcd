/*
 * Used by showAtBottomEnd: resolves the clicked position through the menu's adapter and passes the
 * item's itemValue, or 0 if none, to the selected-item listener; the popup is not dismissed here.
 */
package com.jalmebex.ui.backup.widget.menu;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final PopupMenu menu;

    ItemClickListener(PopupMenu popupMenu) {
        this.menu = popupMenu;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        int itemValue = 0;
        if (menu.adapter != null) {
            PopupMenuItem menuItem = menu.adapter.getItemAt(position);
            if (menuItem != null)
                itemValue = menuItem.itemValue;
        }
        if (menu.listener != null)
            menu.listener.onItemSelected(view, itemValue);
    }
}
