/*
 * Handles row taps in the ListPopupWindow from showListPopup. An enabled item first closes the
 * window. A submenu item then refills the shared adapter and resizes and reshows the same window,
 * and any other item goes to the callback; disabled items are ignored.
 */
package com.jalmebex.menu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final MenuAdapter adapter;
    final ListPopupWindow window;
    /**
     * Initial menu size from showListPopup; index 0 is the width floor.
     */
    final int sizes[];
    final int maxHeight;
    final OnItemSelectedListener callback;

    PopupItemClickListener(MenuAdapter menuAdapter, ListPopupWindow window, int[] sizes, int maxHeight, OnItemSelectedListener callback) {
        this.adapter = menuAdapter;
        this.window = window;
        this.sizes = sizes;
        this.maxHeight = maxHeight;
        this.callback = callback;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final ResourceMenuItem item = (ResourceMenuItem) adapter.getItem(position);
        if (item.isEnabled()) {
            if (window.isShowing()) {
                window.dismiss();
            }
            if (item.hasSubMenu()) {
                final SubMenuImpl subMenu = (SubMenuImpl) item.getSubMenu();
                adapter.setMenu(subMenu);
                adapter.notifyDataSetChanged();
                final int[] menuSize = adapter.getMenuSize();
                // Width never shrinks below the first menu's, e.g. max(300, 240) = 300; height
                // becomes maxHeight or wraps.
                window.setContentWidth(Math.max(sizes[0], menuSize[0]));
                if (menuSize[1] > maxHeight) {
                    window.setHeight(maxHeight);
                } else {
                    window.setHeight(ListPopupWindow.WRAP_CONTENT);
                }
                window.show();
            } else {
                callback.onItemSelected(item, position);
            }
        }
    }
}
