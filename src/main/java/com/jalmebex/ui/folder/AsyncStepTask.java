/*
 * Reloads the source list, then posts an AsyncFinishTask to the owner's handler, which reads these
 * four package-visible fields to copy the result, clear busy and call back.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.cache.FolderList;

class AsyncStepTask implements Runnable {
    final BaseFragment owner;
    final FolderList source;
    final FolderList target;
    final Runnable onDone;

    AsyncStepTask(BaseFragment fragment, FolderList dir, FolderList targetDir, Runnable callback) {
        owner = fragment;
        source = dir;
        target = targetDir;
        onDone = callback;
    }

    @Override
    public void run() {
        source.reload(false);
        owner.handler.post(new AsyncFinishTask(this));
    }
}
