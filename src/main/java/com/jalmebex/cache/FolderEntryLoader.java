package com.jalmebex.cache;

import android.media.MediaScannerConnection;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.util.media.FileKinds;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Reads a folder's media files from disk into a FolderList, and runs posted folder work one task at
 * a time on its own thread.
 */
public class FolderEntryLoader {
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "folder-loader");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    /**
     * Adds the folder's files of the listed media kinds (see QuickApp.mediaFilter), and its
     * subfolders while folder.subFolders is set, then sorts the entries by the folder's mode.
     * Hidden names (starting with '.') are skipped. With rescan the files are also handed to the
     * system media scanner, so the media store catches up with the disk. Returns the entry count.
     */
    public int load(FolderList folder, boolean rescan) {
        File[] files = folder.listFiles();
        if (files != null) {
            String[] scanPaths = rescan ? new String[files.length] : null;
            int scanCount = 0;
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith(".")) {
                    continue;
                }
                int time = (int) (file.lastModified() / 1000L);
                if (file.isDirectory()) {
                    folder.add('D', time, 0, name);
                    continue;
                }
                char kind = FileKinds.typeOf(name);
                if (QuickApp.mediaFilter.accepts(kind)) {
                    folder.add(kind, time, file.length(), name);
                    if (rescan) {
                        scanPaths[scanCount++] = file.getPath();
                    }
                }
            }
            if (folder.hasExifTimes()) {
                for (int i = 0; i < folder.entryCount(); i++) {
                    folder.fillInfo(folder.entryAt(i));
                }
            }
            if (scanCount > 0) {
                String[] paths = new String[scanCount];
                System.arraycopy(scanPaths, 0, paths, 0, scanCount);
                MediaScannerConnection.scanFile(QuickApp.getInstance(), paths, null, null);
            }
        }
        folder.applySort();
        return folder.entryCount();
    }

    /**
     * Runs task on the loader's thread after the tasks posted before it.
     */
    public void post(Runnable task) {
        executor.execute(task);
    }

    /**
     * Drops the posted tasks that have not started yet.
     */
    public void clear() {
        executor.getQueue().clear();
    }
}
