/*
 * Handles a row click in a menu opened through PopupMenu.showAt: it resolves the clicked row to
 * its PopupMenuItem, passes that item's itemValue to the menu's listener, then closes the popup
 * window.
 */
package com.jalmebex.ui.backup.widget.menu;

import android.view.View;
import android.widget.AdapterView;

class DismissItemClickListener implements AdapterView.OnItemClickListener {
    final PopupMenu menu;

    DismissItemClickListener(PopupMenu popupMenu) {
        this.menu = popupMenu;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Stays 0 when the menu has no adapter yet or no item exists at the position.
        int itemValue = 0;
        if (menu.adapter != null) {
            PopupMenuItem menuItem = menu.adapter.getItemAt(position);
            if (menuItem != null)
                itemValue = menuItem.itemValue;
        }
        if (menu.listener != null)
            menu.listener.onItemSelected(view, itemValue);
        menu.popupWindow.dismiss();
    }
}
