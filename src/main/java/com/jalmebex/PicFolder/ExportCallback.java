/*
 * Finishes an export on the viewer's handler. When the task set recycleAfter, it recycles and
 * clears the viewer's output bitmap and sets the viewer's state to 0. In every case it then sends
 * the result message the task prepared.
 */
package com.jalmebex.PicFolder;

import android.os.Message;

class ExportCallback implements Runnable {

    final ExportTask task;
    final Message message;

    ExportCallback(ExportTask task, Message message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        if (task.recycleAfter) {
            if (task.viewer.outputBitmap != null) {
                task.viewer.outputBitmap.recycle();
            }
            task.viewer.outputBitmap = null;
        }
        if (task.recycleAfter) {
            task.viewer.setState(0);
        }
        task.viewer.handler.sendMessage(message);
    }

}
