/*
 * Keeps the six boxes of `EnterCodeDialog` in step with its hidden input. After each edit it
 * copies the text into `code`, puts character i into box i and blanks boxes past the end. OK is
 * shown opaque only at exactly six characters and dimmed otherwise.
 */
package com.jalmebex.ui.backup.share.ui.dialog;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class EnterCodeWatcher implements TextWatcher {
    final EnterCodeDialog dialog;

    EnterCodeWatcher(EnterCodeDialog enterCodeDialog) {
        dialog = enterCodeDialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
        dialog.code = dialog.getInputCode();
        int i = 0;
        while (i < dialog.numberViews.length) {
            if (i < s.toString().length()) {
                dialog.numberViews[i].setText(dialog.code.substring(i, i + 1));
            } else {
                dialog.numberViews[i].setText("");
            }
            i++;
        }
        if (dialog.code.length() == 6) {
            dialog.okButton.setTextColor(Color.argb(255, 255, 255, 255));
        } else {
            dialog.okButton.setTextColor(Color.argb(127, 255, 255, 255));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty edit clears the error state, so typing removes an earlier error tip.
        if (s.toString().length() != 0) {
            dialog.showNormalState();
        }
    }
}
