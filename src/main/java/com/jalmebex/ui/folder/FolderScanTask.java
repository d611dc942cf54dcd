/*
 * Runs once the viewer's folder list is ready. If the list is empty, it either closes the viewer
 * with a notice (the current URI has no path) or adds the opened file as a single entry. Then, if
 * the viewer state is 2, it toggles the slideshow or resumes viewing.
 */
package com.jalmebex.ui.folder;

import android.widget.Toast;

import com.jalmebex.util.file.FileUtils;
import com.jalmebex.util.media.FileKinds;

import com.jalmebex.PicFolder.R;

import java.io.File;

class FolderScanTask implements Runnable {
    private final ViewerController owner;
    private final boolean refreshAfter;

    FolderScanTask(ViewerController controller, boolean start) {
        owner = controller;
        refreshAfter = start;
    }

    @Override
    public void run() {
        // A URI whose getPath() is null gives no file to add, so the viewer closes instead.
        if (owner.folder.entryCount() == 0) {
            String tx = owner.currentUri.getPath();
            if (tx == null) {
                Toast.makeText(owner.activity, R.string.no_picture_in_folder, Toast.LENGTH_LONG).show();
                owner.closeViewer();
                return;
            }

            // Add the opened file itself when the folder has no entries yet
            File source = new File(tx);
            // typeOf returns 0 for an unrecognised kind, which falls back to 'I' so the entry
            // still gets a type.
            char t = FileKinds.typeOf(tx);
            if (t == 0) {
                t = 'I';
            }
            // Modification time is stored in whole seconds, e.g. 1500 ms becomes 1; the size and
            // bare file name follow.
            owner.folder.add(t, (int) (source.lastModified() / 1000), source.length(), FileUtils.getFileName(tx));
        }
        if (owner.state == 2) {
            // refreshAfter chooses toggling the slideshow over a plain resume.
            if (refreshAfter) {
                owner.slideshow.toggle();
            } else {
                owner.resumeViewer();
            }

        }
    }
}
