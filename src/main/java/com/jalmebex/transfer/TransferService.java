package com.jalmebex.transfer;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.jalmebex.util.storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the list of transfers and runs a TransferSession for each, telling its ServiceCallbacks (on
 * the main thread) of the list and of the end of the last session. Bound locally: the binder hands
 * out the service itself.
 *
 * The peer device that would offer files cannot be had here: the offer intent given to
 * onStartCommand (EXTRA_PEER_NAME, the peer's name, and Intent.EXTRA_STREAM, an ArrayList of the
 * offered files' Uri) stands in for the peer's offer, and each offer is received as one item.
 */
public class TransferService extends Service {
    public static final String EXTRA_PEER_NAME = "peer_name";

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList callbacks = new ArrayList();
    private final ArrayList items = new ArrayList();
    private int running;

    public class LocalBinder extends Binder {
        public TransferService getService() {
            return TransferService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Takes an offer: a receiving item of the offered files, received on a thread of its own.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !intent.hasExtra(Intent.EXTRA_STREAM)) {
            return START_NOT_STICKY;
        }
        ArrayList uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        ArrayList files = new ArrayList();
        for (Object uri : uris) {
            files.add(offeredFile((Uri) uri));
        }
        TransferItem item = new TransferItem(intent.getStringExtra(EXTRA_PEER_NAME), false, files);
        items.add(item);
        running++;
        final TransferSession session = new TransferSession(this, item);
        new Thread(new Runnable() {
            @Override
            public void run() {
                session.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sessionEnded();
                    }
                });
            }
        }, "transfer").start();
        update();
        return START_NOT_STICKY;
    }

    /**
     * The name and size of an offered file as its provider gives them; for a plain file (no
     * provider answers), its own name and length.
     */
    private TransferEntry offeredFile(Uri uri) {
        TransferEntry file = new TransferEntry();
        file.uri = uri;
        file.name = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
        if (cursor == null) {
            file.size = new File(uri.getPath()).length();
            return file;
        }
        try {
            if (cursor.moveToFirst()) {
                file.name = cursor.getString(0);
                file.size = cursor.getLong(1);
            }
        } finally {
            cursor.close();
        }
        return file;
    }

    private void sessionEnded() {
        if (--running == 0) {
            for (Object callback : new ArrayList(callbacks)) {
                ((ServiceCallback) callback).onTransferStopped();
            }
            stopSelf();
        }
    }

    public File getFolder() {
        return new File(StorageUtils.getBaseDir(), "QuickTransfer");
    }

    /**
     * A new callback is told of the list at once.
     */
    public void addCallback(ServiceCallback callback) {
        callbacks.add(callback);
        callback.onTransfersLoaded(items.toArray(), items.size());
    }

    public void removeCallback(ServiceCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Tells every callback of the list, on the main thread; callable from any thread.
     */
    void update() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Object[] all = items.toArray();
                for (Object callback : new ArrayList(callbacks)) {
                    ((ServiceCallback) callback).onTransfersLoaded(all, all.length);
                }
            }
        });
    }

    /**
     * A running item whose bytes all arrived is done (2); one already failed stays failed.
     */
    void markCompleted(TransferItem item) {
        if (item.state == 1) {
            item.state = 2;
            item.notifyProgress();
        }
    }

    void markIncomplete(TransferItem item) {
        item.state = 3;
        item.notifyProgress();
    }
}
