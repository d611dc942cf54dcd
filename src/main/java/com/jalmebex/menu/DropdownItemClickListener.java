/*
 * Handles row taps in the PopupWindow that showFallbackPopup builds. For an enabled item it
 * dismisses the popup and drops focus. A submenu item then refills the shared adapter and reopens
 * the same popup; any other item is passed to the callback with its adapter position.
 */
package com.jalmebex.menu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class DropdownItemClickListener implements AdapterView.OnItemClickListener {
    final MenuAdapter adapter;
    final PopupWindow popup;
    final View anchorView;
    /**
     * Padding on each side of the popup width.
     */
    final int offset;
    final int maxHeight;
    final OnItemSelectedListener callback;

    DropdownItemClickListener(MenuAdapter menuAdapter, PopupWindow popupWindow, View anchorView, int offset, int maxHeight, OnItemSelectedListener callback) {
        this.adapter = menuAdapter;
        this.popup = popupWindow;
        this.anchorView = anchorView;
        this.offset = offset;
        this.maxHeight = maxHeight;
        this.callback = callback;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final ResourceMenuItem item = (ResourceMenuItem) this.adapter.getItem(position);
        if(item.isEnabled()) {
            if(this.popup.isShowing()) {
                this.popup.dismiss();
            }

            this.popup.setFocusable(false);
            if(item.hasSubMenu()) {
                final SubMenuImpl subMenu = (SubMenuImpl)item.getSubMenu();
                this.adapter.setMenu(subMenu);
                this.adapter.notifyDataSetChanged();
                // Width follows showFallbackPopup: submenu width plus twice the offset, e.g. 200 +
                // 2 × 12 = 224.
                MenuBuilder.showPopupWindow(this.popup, this.anchorView, this.adapter.getMenuSize()[0] + this.offset * 2, this.maxHeight);
            } else {
                this.callback.onItemSelected(item, position);
            }
        }

    }
}
