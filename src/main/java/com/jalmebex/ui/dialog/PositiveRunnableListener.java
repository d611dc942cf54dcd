/*
 * Button listener that runs an optional action on click. showConfirmDialog uses it for Yes, and a
 * null action does nothing.
 */
package com.jalmebex.ui.dialog;

import android.content.DialogInterface;

final class PositiveRunnableListener implements DialogInterface.OnClickListener {

    final Runnable action;

    PositiveRunnableListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action != null)
            action.run();
    }

}
