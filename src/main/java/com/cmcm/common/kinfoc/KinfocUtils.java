package com.cmcm.common.kinfoc;

import android.content.Context;

import java.io.File;

/**
 * Holds the context the report writer works in and the directory unsent reports wait in.
 */
public class KinfocUtils {

    private static Context context = null;
    private static boolean inited = false;

    /**
     * Keeps the application context; with force false a second call changes nothing.
     */
    public static synchronized void init(Context ctx, boolean force) {
        if (ctx == null || (inited && !force)) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        inited = true;
    }

    /**
     * files/kinfoc_cache/, where reports that could not be sent are kept until the next try; null
     * before init.
     */
    public static File getCacheDir() {
        if (context == null || context.getFilesDir() == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "kinfoc_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The server's time= value, seconds since the epoch; 0 when it does not parse.
     */
    public static long parseTime(String time) {
        try {
            return Long.parseLong(time.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
