/*
 * Fills a MemorySnapshot from ActivityManager.MemoryInfo, with sizes in bytes. On API 16 and
 * later, total memory comes from MemoryInfo.totalMem; below that it is parsed from /proc/meminfo.
 * If parsing fails, a warning is logged and totalMem stays 0.
 */
package com.jalmebex.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryInfoReader {

    public static MemorySnapshot readMemoryInfo(Context context) {
        MemorySnapshot snapshot = new MemorySnapshot();

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        snapshot.availMem = memoryInfo.availMem;
        snapshot.lowMemory = memoryInfo.lowMemory;
        snapshot.threshold = memoryInfo.threshold;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            snapshot.totalMem = memoryInfo.totalMem;
        } else {
            snapshot.totalMem = readTotalMemFromProc(context);
        }

        return snapshot;
    }

    /**
     * Takes the second-to-last space-separated token of the first line and multiplies it by 1024
     * to turn kB into bytes. Example: "MemTotal:  2048000 kB" ends in "2048000", "kB", giving
     * 2097152000. A null context returns 0 without reading, and a missing line or a non-numeric
     * token is caught and also yields 0.
     */
    private static long readTotalMemFromProc(Context context) {
        long initial_memory = 0;
        BufferedReader reader = null;
        FileReader fr = null;
        String MemoryString = "";
        if (null != context) {
            try {
                fr = new FileReader("/proc/meminfo");
                reader = new BufferedReader(fr, 8192);
                MemoryString = reader.readLine();
                String[] arrayOfString = MemoryString.split(" ");
                int length = arrayOfString.length - 2;
                if (length >= 0) {
                    initial_memory = Long.valueOf(arrayOfString[length]) * 1024;
                } else {
                    LogUtils.logWarn(LogModule.floatwin, "MemoryString:" + MemoryString);
                }
            } catch (Exception e) {
                LogUtils.logWarn(LogModule.floatwin, "MemoryString:" + MemoryString + " Exception:" + LogUtils.formatException(e));
            } finally {
                try {
                    if (null != reader) {
                        // Closing the BufferedReader also closes the FileReader it wraps.
                        reader.close();
                    }
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return initial_memory;
    }
}
