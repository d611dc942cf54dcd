/*
 * Runs on the folder loader, reloads a detached copy of a folder, copies the result into the
 * original, and then runs an optional follow-up.
 */
package com.jalmebex.models.camera;

import com.jalmebex.cache.FolderList;

class ReloadTask implements Runnable {

    final FolderList copy;
    final FolderList original;
    final Runnable callback;
    final CameraFolder owner;

    ReloadTask(CameraFolder cameraFolder, FolderList copyList, FolderList originalList, Runnable runnable) {
        owner = cameraFolder;
        copy = copyList;
        original = originalList;
        callback = runnable;
    }

    @Override
    public void run() {
        copy.reload(false);

        // Copying back happens only after the reload completes, so the original receives the
        // finished result.
        original.copyFrom(copy, true);

        // The follow-up, for example RefreshTask, therefore sees the original already updated.
        if (callback != null) {
            callback.run();
        }
    }
}
