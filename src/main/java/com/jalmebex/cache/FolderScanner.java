package com.jalmebex.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.jalmebex.PicFolder.QuickApp;

import java.io.File;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Finds the device's photo and video folders and loads them, one request at a time on its own
 * thread, reporting to the request's LoadListener. The folders come from the media store (the
 * folders of its image and video rows, as far as QuickApp.mediaFilter lists them) and the
 * folders the user added and the listed ones, less the excluded ones (ExcludeStore); their files
 * are read from disk by QuickApp.folderLoader.
 * <p>
 * Requests (what): 1 refreshes the folders in data (a List of FolderList) that changed on disk;
 * 3 scans all folders; 4 stops the running and queued requests and holds back refreshes (1)
 * until resume().
 */
public class FolderScanner {
    public static final int REFRESH = 1;
    public static final int SCAN = 3;
    public static final int SUSPEND = 4;

    /**
     * True: scanned folders take the flags saved for them (FolderSettings), so their entries are
     * sorted by their own mode. False: they keep flags 0 and name order.
     */
    public boolean sortFlag = true;

    private final ContentResolver resolver;
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "folder-scanner");
                    thread.setDaemon(true);
                    return thread;
                }
            });
    /**
     * Raised by stopLoading; a request started under an older generation stops.
     */
    private volatile int generation = 0;
    private volatile boolean suspended = false;
    private int pending = 0;

    public FolderScanner(Context context) {
        this.resolver = context.getContentResolver();
    }

    public void load(final int what, final Object data, final LoadListener listener) {
        if (what == SUSPEND) {
            suspended = true;
            stopLoading();
        }
        final int requestGeneration = generation;
        synchronized (this) {
            pending++;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runRequest(what, data, listener, requestGeneration);
                } finally {
                    synchronized (FolderScanner.this) {
                        pending--;
                    }
                }
            }
        });
    }

    /**
     * True while a request runs or waits.
     */
    public synchronized boolean isLoading() {
        return pending > 0;
    }

    /**
     * Stops the running request after the folder it is loading, and drops the waiting ones.
     */
    public void stopLoading() {
        generation++;
    }

    /**
     * Lets refreshes run again after request 4.
     */
    public void resume() {
        suspended = false;
    }

    private boolean stopped(int requestGeneration) {
        return requestGeneration != generation;
    }

    private void runRequest(int what, Object data, LoadListener listener, int requestGeneration) {
        if (what == SUSPEND || stopped(requestGeneration) || what == REFRESH && suspended) {
            listener.onLoadFinished();
            return;
        }
        if (!Environment.getExternalStorageDirectory().canRead()) {
            listener.onProgress(0, 0);
            listener.onLoadFinished();
            return;
        }
        if (what == REFRESH) {
            refresh((List) data, listener, requestGeneration);
        } else if (what == SCAN) {
            scan(listener, requestGeneration);
        }
        listener.onLoadFinished();
    }

    private void refresh(List folders, LoadListener listener, int requestGeneration) {
        int count = folders != null ? folders.size() : 0;
        listener.onProgress(1, count);
        for (int i = 0; i < count && !stopped(requestGeneration); i++) {
            FolderList folder = (FolderList) folders.get(i);
            // Folders with another kind (such as the cloud tile, 3) are not on disk.
            if (folder == null || folder.kindCode == 3 || !folder.isModified()) {
                continue;
            }
            FolderList loaded = new FolderList(folder.getPath(), -1);
            loaded.copyFrom(folder, false);
            // copyFrom takes the old time; the loaded folder carries the time it was read at.
            loaded.updateModTime();
            report(loaded, listener);
        }
        listener.onCountChanged(1, 0);
    }

    private void scan(LoadListener listener, int requestGeneration) {
        TreeSet paths = new TreeSet();
        int types = QuickApp.mediaFilter.mediaTypes;
        if ((types & MediaFilter.IMAGES) != 0) {
            queryFolders(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths);
        }
        if ((types & MediaFilter.VIDEOS) != 0) {
            queryFolders(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, paths);
        }
        // Folders the user added are scanned too; excluded ones and those below them are not.
        ExcludeStore store = ExcludeStore.getInstance(QuickApp.getInstance());
        paths.addAll(store.getPaths(false));
        // Listed folders are read again too: one the media store no longer finds (its kind turned
        // off, or emptied) is reported removed.
        for (Object folder : QuickApp.gallery.getVisibleItems()) {
            paths.add(((FolderList) folder).getPath());
        }
        listener.onProgress(1, paths.size());
        for (Object path : paths) {
            if (stopped(requestGeneration)) {
                listener.onCountChanged(0, 0);
                return;
            }
            if (store.isExcluded((String) path)) {
                continue;
            }
            FolderList folder = new FolderList((String) path, -1);
            if (sortFlag) {
                folder.flags = QuickApp.folderSettings.getFlags(folder);
            }
            report(folder, listener);
        }
        listener.onCountChanged(0, 1);
    }

    /**
     * Loads the folder's files and reports it as updated when it holds any, else as removed.
     */
    private void report(FolderList folder, LoadListener listener) {
        if (QuickApp.folderLoader.load(folder, false) > 0) {
            listener.onItemUpdated(folder);
        } else {
            listener.onItemRemoved(folder);
        }
    }

    /**
     * Adds the folder of every row of the media table at uri.
     */
    private void queryFolders(Uri uri, TreeSet paths) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String data = cursor.getString(0);
                String parent = data != null ? new File(data).getParent() : null;
                if (parent != null) {
                    paths.add(parent);
                }
            }
        } catch (Exception e) {
            // no media provider: nothing found
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
