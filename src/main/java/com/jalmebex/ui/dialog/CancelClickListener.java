/*
 * Button listener with an empty handler, used for the Cancel button of
 * DialogUtils.showSpinnerDialog.
 */
package com.jalmebex.ui.dialog;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
