/*
 * Builds a MyAlertDialog from the inherited AlertParams using the given theme, which defaults to
 * R.style.AliDialog.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;

import com.jalmebex.PicFolder.R;

public class DialogBuilder extends DialogBuilderBase {
    private int theme;

    public DialogBuilder(Context context) {
        this(context, R.style.AliDialog);
    }

    public DialogBuilder(Context context, int theme) {
        // The base class's themeId gets 1, but the dialog is themed from this class's own theme
        // field.
        super(context, 1);
        this.theme = theme;
    }

    public MyAlertDialog create() {
        if (params.negativeButtonListener == null && params.positiveButtonListener != null) {}
        MyAlertDialog dialog = new MyAlertDialog(params.context, theme);
        params.apply(dialog.controller);
        dialog.setCancelable(params.cancelable);
        dialog.setOnCancelListener(params.cancelListener);
        // The key listener is attached only when set; the cancel listener is always passed, even
        // when null.
        if (params.keyListener != null) {
            dialog.setOnKeyListener(params.keyListener);
        }
        return dialog;
    }

    public MyAlertDialog createAndShow(boolean outsideTouchable) {
        MyAlertDialog dialog = null;
        // Returns null without creating anything when the context is a finishing activity.
        if (isActive()) {
            dialog = create();
            dialog.setCanceledOnTouchOutside(outsideTouchable);
            dialog.show();
        }

        return dialog;
    }
}
