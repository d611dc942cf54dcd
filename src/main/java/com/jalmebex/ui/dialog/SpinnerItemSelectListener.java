/*
 * Item-tap handler for the list popup that stands in for a Spinner. It copies the tapped adapter
 * item into the parent's TitleView as the new choice.
 */
package com.jalmebex.ui.dialog;

import android.content.DialogInterface;

class SpinnerItemSelectListener implements DialogInterface.OnClickListener {

    final SpinnerPopupListener parent;

    SpinnerItemSelectListener(SpinnerPopupListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's position, used as the adapter index.
        parent.titleView.setText(parent.adapter.getItem(which));
    }
}
