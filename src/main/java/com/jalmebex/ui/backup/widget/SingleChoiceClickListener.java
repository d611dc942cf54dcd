/*
 * Reports a row tap to itemClickListener, then dismisses the dialog unless the list is
 * single-choice, which stays open after a selection.
 */
package com.jalmebex.ui.backup.widget;

import android.view.View;
import android.widget.AdapterView;

class SingleChoiceClickListener implements AdapterView.OnItemClickListener {

    final AlertParams params;
    final MyAlertController controller;

    SingleChoiceClickListener(AlertParams params, MyAlertController controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        params.itemClickListener.onClick(controller.dialogInterface, position);
        if (!params.singleChoice) {
            controller.dialogInterface.dismiss();
        }
    }
}
