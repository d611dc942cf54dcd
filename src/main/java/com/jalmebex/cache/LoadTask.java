package com.jalmebex.cache;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.jalmebex.util.BallBitmap;

import java.util.concurrent.Future;

/**
 * One picture load of the PictureCache. When it is done and was not cancelled, the result goes
 * to the handler as message PictureCache.MSG_LOADED with the BallBitmap in obj and the level in
 * arg1; the receiver owns that share.
 */
public class LoadTask implements Runnable {
    final PictureCache cache;
    final Uri uri;
    final char type;
    final int level;
    final Handler handler;
    Future future;
    private volatile boolean cancelled;
    private volatile BallBitmap result;

    LoadTask(PictureCache cache, Uri uri, char type, int level, Handler handler) {
        this.cache = cache;
        this.uri = uri;
        this.type = type;
        this.level = level;
        this.handler = handler;
    }

    public boolean isFor(Uri picture) {
        return uri != null && uri.equals(picture);
    }

    /**
     * The loaded picture, or null while the load runs.
     */
    public BallBitmap getResult() {
        return result;
    }

    /**
     * A cancelled load delivers nothing; with mayInterrupt a running decode is interrupted too.
     */
    public void cancel(boolean mayInterrupt) {
        cancelled = true;
        Future current = future;
        if (current != null) {
            current.cancel(mayInterrupt);
        }
        cache.onTaskEnded(this);
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        BallBitmap bitmap = cache.decode(uri, type, level);
        result = bitmap;
        cache.onTaskEnded(this);
        if (cancelled) {
            return;
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(PictureCache.MSG_LOADED, level, 0, bitmap);
            handler.sendMessage(msg);
        }
    }
}
