package com.jalmebex.cache;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands files to the system media scanner, so the media store (and with it the folder scan) learns
 * of files written, moved or created by the app.
 */
public class MediaScanner {
    private final Context context;
    /**
     * The scans asked for since start, by the path given to scanPath.
     */
    private final HashMap scanResults = new HashMap();

    public MediaScanner(Context context) {
        this.context = context;
    }

    /**
     * Scans the file at path, or the files right inside the folder at path. Returns 0 when they
     * were handed to the scanner, -1 when nothing exists at path.
     */
    public int scanPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return -1;
        }
        ArrayList paths = new ArrayList();
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.isFile()) {
                        paths.add(child.getPath());
                    }
                }
            }
        } else {
            paths.add(path);
        }
        synchronized (scanResults) {
            scanResults.put(path, new ScanInfo(file.getName(), paths.size()));
        }
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(context, (String[]) paths.toArray(new String[paths.size()]), null, null);
        }
        return 0;
    }

    /**
     * Hands the files of those names in the folder at path to the scanner.
     */
    public void add(String path, List names) {
        for (Object name : names) {
            scanPath(new File(path, (String) name).getPath());
        }
    }

    /**
     * A copy of the scans asked for so far: per path, the folder name and the number of files.
     */
    public HashMap getScanResults() {
        synchronized (scanResults) {
            return new HashMap(scanResults);
        }
    }
}
