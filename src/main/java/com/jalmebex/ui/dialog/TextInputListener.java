/*
 * Shared OK/Cancel handler for the input dialog. Only the positive button passes the field's
 * current text to the callback.
 */
package com.jalmebex.ui.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

final class TextInputListener implements DialogInterface.OnClickListener {

    final TextResultCallback callback;
    final EditText input;

    TextInputListener(TextResultCallback callback, EditText input) {
        this.callback = callback;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        if (button == DialogInterface.BUTTON_POSITIVE)
            callback.onTextResult(input.getText().toString());
    }

}
