/*
 * Posted by FolderHideTask to show a long toast on the owner's activity; the message is either
 * literal String text or otherwise an Integer string resource id.
 */
package com.jalmebex.ui.folder;

import android.widget.Toast;

class ToastMessageTask implements Runnable {
    private final FolderHideTask task;
    private final Object message;

    ToastMessageTask(FolderHideTask hideTask, Object msg) {
        task = hideTask;
        message = msg;
    }

    @Override
    public void run() {
        if (message instanceof String) {
            Toast.makeText(task.owner.activity, (String) message, Toast.LENGTH_LONG).show();
        } else {
            // Any non-String message must be an Integer, or the cast throws.
            Toast.makeText(task.owner.activity, ((Integer) message).intValue(), Toast.LENGTH_LONG).show();
        }
    }
}
