/*
 * Hides a folder as a background task. It first proves the folder is writable with a temporary
 * file, then asks the media-store helper to hide the relative path. Only if that succeeds and the
 * helper is idle does it set the hidden flag on disk and record the outcome in folderState.
 * Problems are reported as long toasts posted to the owner's handler. Afterwards onPostExecute
 * either runs the callback or passes the folder, the alert flag and the callback to the owner,
 * depending on whether the folder reports itself cached.
 */
package com.jalmebex.ui.folder;

import android.app.Activity;

import com.jalmebex.cache.FileDeleter;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.dialog.BackgroundTask;
import com.jalmebex.util.file.FileUtils;

import com.jalmebex.PicFolder.R;

import java.io.File;

class FolderHideTask extends BackgroundTask {
    final BaseFragment owner;
    private final FolderList folder;
    private final FileDeleter mediaStore;
    private final String relPath;
    private final Runnable onDone;
    private final boolean reportFailure;

    FolderHideTask(BaseFragment fragment, Activity activity, String dir, int title, FolderList home, FileDeleter dc, String mediaPath, Runnable callback, boolean alert) {
        super(activity, dir, title);
        owner = fragment;
        folder = home;
        mediaStore = dc;
        relPath = mediaPath;
        onDone = callback;
        reportFailure = alert;
    }

    /**
     * Messages are either ready text (String) or a string resource id (Integer); ToastMessageTask
     * handles both kinds when the handler runs it.
     */
    private void postMessage(final Object message) {
        owner.handler.post(new ToastMessageTask(this,message));
    }

    @Override
    protected void doInBackground() {
        // Give up silently when the folder is not writable
        try {
            // The probe file is derived from "test" inside the folder with a "tmp" extension; a
            // failed write or any throwable ends the task before the media store is touched.
            File test = FileUtils.uniqueFile(new File(folder, "test"), "tmp");
            if (!FileUtils.testWrite(test)) {
                throw new RuntimeException("test write failed!");
            }
            FileUtils.deleteFile(test);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        boolean hidden = false;

        // Three outcomes: hide refused (localized text), helper busy (resource id), or success,
        // where folderState becomes 1 if setHidden worked and 0 if not.
        if (!mediaStore.hide(relPath)) {
            postMessage(owner.getHostContext().getString(R.string.media_store_hide_fail));
        } else if (mediaStore.isBusy()) {
            postMessage(Integer.valueOf(R.string.can_not_operate_now));
        } else {
            if (FileUtils.setHidden(folder, true)) {
                hidden = true;
            }
            folder.folderState = hidden ? 1 : 0;
        }
    }

    @Override
    protected void onPostExecute() {
        // A cached directory counts as success and only the callback runs; otherwise the owner
        // receives the folder, reportFailure and the callback.
        boolean cached = folder.isDirectoryCached(true);
        if (cached) {
            if (onDone != null) {
                onDone.run();
            }
        } else {
            owner.onHideFailed(folder, reportFailure, onDone);
        }
    }
}
