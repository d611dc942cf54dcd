/*
 * Shared OK/Cancel handler for the size dialog. On OK it parses both fields and passes the two
 * numbers to the callback; any other button reports nothing.
 */
package com.jalmebex.ui.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jalmebex.util.file.FileUtils;

final class SizeInputListener implements DialogInterface.OnClickListener {

    final EditText widthInput;
    final EditText heightInput;
    final SizeResultCallback callback;

    SizeInputListener(EditText widthInput, EditText heightInput, SizeResultCallback callback) {
        this.widthInput = widthInput;
        this.heightInput = heightInput;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // 0 is passed as the default value to FileUtils.parseIntOrDefault, so the callback can
            // receive 0 for a field besides any typed number.
            int width = FileUtils.parseIntOrDefault(widthInput.getText().toString(), 0);
            int height = FileUtils.parseIntOrDefault(heightInput.getText().toString(), 0);
            callback.onSizeResult(width, height);
        }
    }
}
