/*
 * Button listener that runs an optional action on click. showConfirmDialog uses it for No, and a
 * null action does nothing.
 */
package com.jalmebex.ui.dialog;

import android.content.DialogInterface;

final class NegativeRunnableListener implements DialogInterface.OnClickListener {

    final Runnable action;

    NegativeRunnableListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action != null)
            action.run();
    }

}
