/*
 * Hooks ThemedAlertDialog.applyCompatStyle into a dialog's show event. buildDialogWithListener
 * attaches it only below API 21, once the dialog's views exist to be restyled.
 */
package com.jalmebex.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

final class DialogStyleListener implements DialogInterface.OnShowListener {

    final Context context;
    final AlertDialog dialog;

    DialogStyleListener(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface el) {
        // Styles the dialog passed to the constructor, not the el argument.
        ThemedAlertDialog.applyCompatStyle(context, dialog);
    }
}
