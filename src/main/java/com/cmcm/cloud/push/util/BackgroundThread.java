/*
 * Starts one shared handler thread on first use and hands out its Handler. getHandler and post
 * both start it under the class lock, so concurrent first calls create only one thread.
 */
package com.cmcm.cloud.push.util;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread extends HandlerThread {

    /**
     * Written only in ensureStarted, whose callers hold the class lock.
     */
    private static BackgroundThread instance;
    private static Handler handler;

    public BackgroundThread() {
        super("BackgroundThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
    }
    private static void ensureStarted() {
        if (instance == null) {
            instance = new BackgroundThread();
            instance.start();
            // getLooper waits until the started thread has its looper, so the handler runs posted
            // work on that thread.
            handler = new Handler(instance.getLooper());
        }
    }

    public static Handler getHandler() {
        Handler handler = null;
        synchronized (BackgroundThread.class) {
            BackgroundThread.ensureStarted();
            handler = BackgroundThread.handler;
        }
        return handler;
    }

    public static void post(Runnable action) {
        synchronized (BackgroundThread.class) {
            BackgroundThread.ensureStarted();
            BackgroundThread.handler.post(action);
        }
    }
}
