/*
 * Routes each ConfigStore call by process. ProcessMode.isMonitorProcess() is checked on every
 * call, not once. It selects either the local SharedPrefsConfig or the SyncConfigVisitor, which is
 * always handed prefName to address the store. getName and getDelegate use the local store in
 * either process.
 */
package com.cmcm.cloud.config;

import android.content.Context;

import com.cmcm.cloud.cache.ConfigStore;
import com.cmcm.cloud.cache.SharedPrefsConfig;
import com.cmcm.cloud.sync.config.SyncConfigVisitor;
import com.cmcm.cloud.engine.provider.ProcessMode;

import java.util.List;

/**
 * Reads and writes the local preferences directly in the monitor process and goes through the
 * sync config visitor everywhere else.
 */
public class ConfigPreferencesProxy implements ConfigStore {
    private String prefName;
    private SharedPrefsConfig localPrefs;
    private SyncConfigVisitor remotePrefs;

    public ConfigPreferencesProxy(Context context, String name, SyncConfigVisitor visitor) {
        prefName = null;
        localPrefs = null;
        remotePrefs = null;
        prefName = name;
        remotePrefs = visitor;
        // The local store is built in every process, so getName works even where reads and writes
        // go through the visitor.
        localPrefs = new SharedPrefsConfig(name, context);
    }

    @Override
    public boolean contains(String key) {
        return ProcessMode.isMonitorProcess() ? localPrefs.contains(key) : remotePrefs.containsKey(key, prefName);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        // defValue is passed on both paths, so a missing key yields it either way.
        return ProcessMode.isMonitorProcess() ? localPrefs.getBoolean(key, defValue) : remotePrefs.getBooleanValue(key, defValue, prefName);
    }

    public ConfigStore getDelegate() {
        // Returns the local store even outside the monitor process, so calls on it there skip the
        // visitor.
        return localPrefs;
    }

    @Override
    public int getInt(String key, int defValue) {
        return ProcessMode.isMonitorProcess() ? localPrefs.getInt(key, defValue) : remotePrefs.getIntValue(key, defValue, prefName);
    }
    @Override
    public long getLong(String key, long defValue) {
        return ProcessMode.isMonitorProcess() ? localPrefs.getLong(key, defValue) : remotePrefs.getLongValue(key, defValue, prefName);
    }
    @Override
    public String getName() {
        // Taken from the local store, not from prefName.
        return localPrefs.getName();
    }
    @Override
    public String getString(String key, String defValue) {
        return ProcessMode.isMonitorProcess() ? localPrefs.getString(key, defValue) : remotePrefs.getStringValue(key, defValue, prefName);
    }
    @Override
    public void putBoolean(String key, boolean value) {
        if (ProcessMode.isMonitorProcess()) {
            // In the monitor process the write goes to the local store; elsewhere the visitor
            // receives the key, value and prefName.
            localPrefs.putBoolean(key, value);
        } else {
            remotePrefs.setBooleanValue(key, value, prefName);
        }
    }

    @Override
    public void putInt(String key, int value) {
        if (ProcessMode.isMonitorProcess()) {
            localPrefs.putInt(key, value);
        } else {
            remotePrefs.setIntValue(key, value, prefName);
        }
    }
    @Override
    public void putLong(String key, long value) {
        if (ProcessMode.isMonitorProcess()) {
            localPrefs.putLong(key, value);
        } else {
            remotePrefs.setLongValue(key, value, prefName);
        }
    }

    @Override
    public void putString(String key, String value) {
        if (ProcessMode.isMonitorProcess()) {
            localPrefs.putString(key, value);
        } else {
            remotePrefs.setStringValue(key, value, prefName);
        }
    }

    /**
     * Removes every key in the list from whichever store the current process uses; nothing is
     * written.
     */
    public void storeList(List list) {
        if (ProcessMode.isMonitorProcess()) {
            localPrefs.removeKeys(list);
        } else {
            remotePrefs.removeKeys(list, prefName);
        }
    }
}
