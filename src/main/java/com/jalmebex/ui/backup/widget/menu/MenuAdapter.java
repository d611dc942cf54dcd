/*
 * Feeds a PopupMenu's list view, where each row is the prebuilt view of the PopupMenuItem at that
 * position, read from the menu's shared items field so that PopupMenu.loadItems can swap lists and
 * just call notifyDataSetChanged.
 */
package com.jalmebex.ui.backup.widget.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalmebex.ui.backup.widget.AbstractListAdapter;

import java.util.List;

class MenuAdapter extends AbstractListAdapter {

    final PopupMenu menu;

    public MenuAdapter(PopupMenu menu, Context context, List items) {
        super(context, items);
        this.menu = menu;
    }

    public PopupMenuItem getItemAt(int idx) {
        PopupMenuItem result = null;
        // A null or empty list, or an index at or past the end, yields null.
        if (this.menu.items != null && this.menu.items.size() != 0 && idx < this.menu.items.size())
            result = (PopupMenuItem)this.menu.items.get(idx);
        return result;
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public View getView(int idx, View oldView, ViewGroup parent) {
        PopupMenuItem itemAt = getItemAt(idx);
        if (itemAt != null)
            return itemAt.getView();
        // Falls back to the recycled view when no item exists at idx.
        return oldView;
    }
}
