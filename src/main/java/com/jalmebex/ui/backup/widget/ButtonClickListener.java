/*
 * Handles clicks on the dialog's three buttons. It sends a copy of the clicked button's stored
 * message, then, if that button's dismiss flag is true, posts what 1 with the dialog to the
 * controller's handler, a code DialogButtonHandler treats as dismiss.
 */
package com.jalmebex.ui.backup.widget;

import android.os.Message;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    final MyAlertController controller;

    ButtonClickListener(MyAlertController myAlertController) {
        super();
        this.controller = myAlertController;
    }

    public void onClick(View view) {
        // Stays true when the view matches no button that has a message, so such clicks still
        // dismiss.
        boolean el = true;
        Message message = null;
        if (view == controller.positiveButton && controller.positiveMessage != null) {
            message = Message.obtain(controller.positiveMessage);
            el = controller.cancelable;
        } else if (view == controller.negativeButton && controller.negativeMessage != null) {
            message = Message.obtain(controller.negativeMessage);
            el = controller.positiveEnabled;
        } else if (view == controller.neutralButton && controller.neutralMessage != null) {
            message = Message.obtain(controller.neutralMessage);
            el = controller.neutralEnabled;
        }

        if (message != null) {
            message.sendToTarget();
        }

        if (el) {
            controller.handler.obtainMessage(1, controller.dialogInterface).sendToTarget();
        }
    }
}
