package com.jalmebex.transfer;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalmebex.PicFolder.QuickApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receives the files of one item into the service's folder, on the thread that runs it. Each file
 * that arrives points its uri at the copy; a file that cannot be read marks the item failed.
 */
class TransferSession implements Runnable {
    final TransferService manager;
    private final TransferItem item;

    TransferSession(TransferService manager, TransferItem item) {
        this.manager = manager;
        this.item = item;
    }

    @Override
    public void run() {
        ContentResolver resolver = manager.getContentResolver();
        File folder = manager.getFolder();
        folder.mkdirs();
        long[] counts = new long[] {0, item.getTotal()};
        ProgressListener tracker = new ProgressTracker(this, counts, item);
        item.state = 1;
        item.notifyProgress();
        manager.update();

        byte[] buffer = new byte[8192];
        for (Object o : item.getFiles()) {
            if (item.cancelled) {
                break;
            }
            TransferEntry file = (TransferEntry) o;
            File dest = new File(folder, file.name);
            try {
                InputStream in = new ProgressInputStream(this, resolver.openInputStream(file.uri));
                try {
                    OutputStream out = new FileOutputStream(dest);
                    try {
                        int n;
                        while (!item.cancelled && (n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            tracker.addProgress(n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                if (item.cancelled) {
                    dest.delete();
                    break;
                }
                file.uri = Uri.fromFile(dest);
            } catch (IOException e) {
                manager.markIncomplete(item);
            }
        }
        tracker.finish();
        // The media store learns of the received files, and the home page looks for folders again.
        QuickApp.mediaScanner.scanPath(folder.getPath());
        QuickApp.setFoldersChanged(true);
    }
}
