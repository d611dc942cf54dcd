/*
 * OK handler for the spinner dialog. It reads the current choice from a Spinner or, on older
 * platforms, from the TitleView standing in for one, and passes its text to the callback.
 */
package com.jalmebex.ui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import com.jalmebex.ui.view.TitleView;

final class SelectionConfirmListener implements DialogInterface.OnClickListener {

    final View source;
    final TextResultCallback callback;

    SelectionConfirmListener(View source, TextResultCallback callback) {
        this.source = source;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        Object choice;
        // Any view that is not a Spinner is cast to TitleView.
        if (source instanceof Spinner)
            choice = ((Spinner) source).getSelectedItem();
        else
            choice = ((TitleView) source).getText();
        // toString turns the selected item or the TitleView text into the String the callback
        // expects.
        callback.onTextResult(choice.toString());
    }
}
