/*
 * Array adapter for multi-choice dialogs that marks each row checked in the list view as it is
 * drawn, when params.checkedItems says so.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class CheckedArrayAdapter extends ArrayAdapter {

    final AlertParams params;
    final MyAlertController.RecycleListView listView;

    CheckedArrayAdapter(AlertParams params, Context context, int layoutId, int textViewId, CharSequence[] items, MyAlertController.RecycleListView recycleListView) {
        super(context, layoutId, textViewId, items);
        this.params = params;
        this.listView = recycleListView;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        View view = super.getView(position, converView, parent);
        // Only sets rows to checked, never clears them. checkedItems must cover every position or
        // the lookup throws.
        if (params.checkedItems != null && params.checkedItems[position]) {
            listView.setItemChecked(position, true);
        }
        return view;
    }
}
