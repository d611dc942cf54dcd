/*
 * Reacts to taps in a menu dialog by looking up the tapped row in the shared adapter and ignoring
 * disabled items. A submenu item refills that same adapter with the submenu and opens a new dialog
 * titled with the item; any other item goes to the callback with its adapter position.
 */
package com.jalmebex.menu;

import android.content.Context;
import android.content.DialogInterface;

final class DialogItemClickListener implements DialogInterface.OnClickListener {
    final MenuAdapter adapter;
    final Context context;
    final OnItemSelectedListener callback;

    DialogItemClickListener(MenuAdapter menuAdapter, Context context, OnItemSelectedListener callback) {
        this.adapter = menuAdapter;
        this.context = context;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        final ResourceMenuItem item = (ResourceMenuItem) adapter.getItem(which);
        if (item.isEnabled()) {
            if (item.hasSubMenu()) {
                final SubMenuImpl subMenu = (SubMenuImpl) item.getSubMenu();
                adapter.setMenu(subMenu);
                MenuBuilder.showAlertDialog(context, adapter, item.getTitle(), callback);
            } else {
                callback.onItemSelected(item, which);
            }
        }
    }
}
