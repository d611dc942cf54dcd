/*
 * Runs button click listeners and dismiss requests delivered as messages. For the three button
 * codes (-1, -2, -3), msg.obj is the OnClickListener, called with the weakly held dialog. For what
 * 1, msg.obj is itself the dialog to dismiss.
 */
package com.jalmebex.ui.backup.widget;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class DialogButtonHandler extends Handler {

    /**
     * Weak, so a queued message does not keep a closed dialog alive. Once the dialog is collected,
     * button messages are dropped.
     */
    private WeakReference dialogRef;

    public DialogButtonHandler(DialogInterface dialog) {
        dialogRef = new WeakReference(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null || msg.obj == null) {
            return;
        }

        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                if (dialogRef != null) {
                    DialogInterface dialog = (DialogInterface) dialogRef.get();
                    if (dialog != null) {
                        ((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
                    }
                }
                break;
            case 1:
                // Dismiss failures are only logged.
                try {
                    ((DialogInterface) (msg.obj)).dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
    }
}
