/*
 * Click handler for the TitleView that replaces a Spinner below API 11. Each tap builds and shows
 * a list dialog with the same title and adapter, and SpinnerItemSelectListener writes the picked
 * item back into the TitleView.
 */
package com.jalmebex.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.jalmebex.ui.view.TitleView;

final class SpinnerPopupListener implements View.OnClickListener {
    final Context context;
    final int titleRes;
    final ArrayAdapter<String> adapter;
    final TitleView titleView;

    SpinnerPopupListener(Context context, int titleRes,
                         ArrayAdapter<String> adapter, TitleView titleView) {
        this.context = context;
        this.titleRes = titleRes;
        this.adapter = adapter;
        this.titleView = titleView;
    }


    @Override
    public void onClick(View v) {
        // A new dialog is built on every tap. If building fails, showDialog receives null and
        // returns false without showing anything.
        DialogUtils.showDialog(
                DialogUtils.buildDialogWithListener(
                        context, titleRes, adapter, new SpinnerItemSelectListener(this)));
    }
}
