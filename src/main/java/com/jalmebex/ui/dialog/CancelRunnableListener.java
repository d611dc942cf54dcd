/*
 * Runs an optional action when a dialog is cancelled, for example with the back key. A null action
 * makes cancelling do nothing.
 */
package com.jalmebex.ui.dialog;

import android.content.DialogInterface;

final class CancelRunnableListener implements DialogInterface.OnCancelListener {

    final Runnable cancelAction;

    CancelRunnableListener(Runnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelAction != null)
            cancelAction.run();
    }

}
