/*
 * Finishes a background reload on the owner's handler: copies source into target, clears the
 * owner's busy flag, then runs the optional callback.
 */
package com.jalmebex.ui.folder;

class AsyncFinishTask implements Runnable {
    private final AsyncStepTask parent;

    AsyncFinishTask(AsyncStepTask step) {
        parent = step;
    }

    @Override
    public void run() {
        parent.target.copyFrom(parent.source, true);
        parent.owner.setBusy(false);
        if (parent.onDone != null) {
            parent.onDone.run();
        }
    }
}
