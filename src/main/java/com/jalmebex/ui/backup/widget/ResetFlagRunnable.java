/*
 * Runnable that clears the presenter's paused flag. TaskStatusReceiver posts it 3000 ms after
 * setting the flag.
 */
package com.jalmebex.ui.backup.widget;

class ResetFlagRunnable implements Runnable {
    final TaskStatusReceiver receiver;

    ResetFlagRunnable(TaskStatusReceiver taskStatusReceiver) {
        receiver = taskStatusReceiver;
    }

    @Override
    public void run() {
        receiver.owner.paused = false;
    }
}
