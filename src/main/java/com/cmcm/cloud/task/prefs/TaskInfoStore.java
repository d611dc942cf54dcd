/*
 * Persists counters, sizes and success keys for each category and operation pair in TaskPrefs,
 * under keys built from a fixed prefix. The pending setters write the cancel entries, and
 * setFailSize writes the error-size entry. Success keys are joined with commas when saved and
 * split on commas when read.
 */
package com.cmcm.cloud.task.prefs;

import com.cmcm.cloud.engine.prefs.TaskPrefs;

import java.util.Arrays;
import java.util.List;

/**
 * Stores task progress info in preferences
 */
public class TaskInfoStore {

    /**
     * volatile for the double-checked creation in getInstance.
     */
    private static volatile TaskInfoStore sInstance;

    /**
     * The preferences instance is fetched once, when the store is constructed.
     */
    private TaskPrefs prefs = TaskPrefs.getInstance();

    public static TaskInfoStore getInstance() {
        if (sInstance == null) {
            synchronized (TaskInfoStore.class) {
                if (sInstance == null) {
                    sInstance = new TaskInfoStore();
                }
            }
        }
        return sInstance;
    }

    private static String getTaskInfoKey(int category, int opType, String portSchemeKey) {
        // Example: category 12, opType 2 and "success_count" give
        // "cmcloud_task_info_12_2_success_count".
        return "cmcloud_task_info_" + category + "_" + opType + "_" + portSchemeKey;
    }

    public int getSuccessCount(int category, int opType) {
        return prefs.getInt(getTaskInfoKey(category, opType, "success_count"), 0);
    }

    public void setSuccessCount(int category, int opType, int count) {
        prefs.putInt(getTaskInfoKey(category, opType, "success_count"), count);
    }

    public void setSuccessSize(int category, int opType, long sz) {
        prefs.putLong(getTaskInfoKey(category, opType, "success_size"), sz);
    }

    public void setSuccessKeys(int category, int opType, List keyList) {
        // An empty list is stored as an empty string.
        if (keyList.size() == 0) {
            prefs.putString(getTaskInfoKey(category, opType, "success_keys"), "");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : (List<String>) keyList) {
            sb.append(key).append(",");
        }
        // Removes the trailing comma, so keys a and b are stored as "a,b". A key must not contain
        // a comma, or it will read back as several keys.
        sb.deleteCharAt(sb.length() - 1);
        prefs.putString(getTaskInfoKey(category, opType, "success_keys"), sb.toString());
    }

    public int getErrorCount(int category, int opType) {
        return prefs.getInt(getTaskInfoKey(category, opType, "error_count"), 0);
    }

    public void setErrorCount(int category, int opType, int count) {
        prefs.putInt(getTaskInfoKey(category, opType, "error_count"), count);
    }

    public void setErrorSize(int category, int opType, long sz) {
        prefs.putLong(getTaskInfoKey(category, opType, "error_size"), sz);
    }

    public void setFailSize(int category, int opType, long sz) {
        // Fail size and error size share the same preference entry.
        setErrorSize(category, opType, sz);
    }

    public int getCancelCount(int category, int opType) {
        return prefs.getInt(getTaskInfoKey(category, opType, "cancel_count"), 0);
    }

    public void setCancelCount(int category, int opType, int count) {
        prefs.putInt(getTaskInfoKey(category, opType, "cancel_count"), count);
    }

    public void setPendingCount(int category, int opType, int count) {
        // Pending count and cancel count share one entry, so each setter overwrites the other's
        // value.
        setCancelCount(category, opType, count);
    }

    public void setCancelSize(int category, int opType, long sz) {
        prefs.putLong(getTaskInfoKey(category, opType, "cancel_size"), sz);
    }

    public void setPendingSize(int category, int opType, long sz) {
        setCancelSize(category, opType, sz);
    }

    public List getSuccessKeys(int category, int opType) {
        String keys = prefs.getString(getTaskInfoKey(category, opType, "success_keys"), "");
        // Splitting an empty string gives one empty element, so a stored empty list reads back as
        // a list holding "". The list returned by Arrays.asList has a fixed size.
        return Arrays.asList(keys.split(","));
    }
}
