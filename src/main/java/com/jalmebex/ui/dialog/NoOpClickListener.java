/*
 * Dialog button listener with an empty handler, for buttons that only close the dialog.
 */
package com.jalmebex.ui.dialog;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do
    }
}
