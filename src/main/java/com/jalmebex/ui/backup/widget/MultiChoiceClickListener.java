/*
 * On each tap in a multi-choice list, copies the row's new checked state into params.checkedItems
 * and reports it to multiChoiceListener.
 */
package com.jalmebex.ui.backup.widget;

import android.view.View;
import android.widget.AdapterView;

class MultiChoiceClickListener implements AdapterView.OnItemClickListener {
    final AlertParams params;
    final MyAlertController.RecycleListView listView;
    final MyAlertController controller;

    MultiChoiceClickListener(AlertParams params, MyAlertController.RecycleListView recycleListView, MyAlertController controller) {
        this.params = params;
        this.listView = recycleListView;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (params.checkedItems != null) {
            // In multiple-choice mode the list toggles the row before calling this listener, so
            // isItemChecked already returns the new state.
            params.checkedItems[position] = listView.isItemChecked(position);
        }
        params.multiChoiceListener.onClick(controller.dialogInterface, position, listView.isItemChecked(position));
    }
}
