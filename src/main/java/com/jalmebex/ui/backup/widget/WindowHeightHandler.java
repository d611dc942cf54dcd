/*
 * Caps a dialog window's height. The message carries the Window in obj and the maximum height in
 * arg1. The window takes the parent panel's width, with its height limited to arg1.
 */
package com.jalmebex.ui.backup.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.jalmebex.PicFolder.R;

class WindowHeightHandler extends AlertHandler {

    final MyAlertController controller;

    WindowHeightHandler(MyAlertController myAlertController) {
        super();
        this.controller = myAlertController;
    }

    public void handleMessage(Message message) {
        Dialog dialog = (Dialog) controller.dialogInterface;
        // Acts only while the dialog is showing. controller.context must be an Activity for the
        // cast.
        if (dialog != null && dialog.isShowing() && message.obj != null
                && !((Activity) controller.context).isFinishing()) {
            Window window = (Window) message.obj;
            View parentPanel = window.findViewById(R.id.parentPanel);
            if (parentPanel != null) {
                // Example: arg1 800 and a 1000 px panel give a height of 800; a 600 px panel keeps
                // its measured height.
                if (parentPanel.getHeight() > message.arg1) {
                    window.setLayout(parentPanel.getWidth(), message.arg1);
                } else {
                    window.setLayout(parentPanel.getWidth(), parentPanel.getMeasuredHeight());
                }
            }
        }
    }
}
