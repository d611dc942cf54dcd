/*
 * Service-side binder that owns one CloudMonitorEngine and exposes it to clients over IPC. It
 * hands out a UserBinder for account calls and a ScanManagerBinder for scan queries, and most of
 * its other methods forward straight to the engine or its scanner. It also acts as the state
 * listener for the scan binder, so when a registered scan callback's process dies, onBinderDied
 * stops the whole engine through stopAll.
 */
package com.cmcm.cloud.engine.ipc;

import android.content.Context;
import android.os.IBinder;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.CloudMonitorEngine;

import java.util.List;

public class CloudEngineBinder extends MonitorEngineBinderStub implements EngineStateListener {

    private CloudMonitorEngine engine;
    private UserBinder userBinder;
    private ScanManagerBinder scanBinder;

    /**
     * The engine is built first because both child binders are constructed from its account
     * manager and scanner; passing this makes onBinderDied reachable from CallbackDeathRecipient.
     */
    public CloudEngineBinder(Context context){
        engine = new CloudMonitorEngine(context);
        userBinder = new UserBinder(engine.getAccountManager());
        scanBinder = new ScanManagerBinder(engine.getScanner(), this);
    }

    @Override
    public IBinder getThumbBinder() {
        return userBinder;
    }

    public void cancelScan(int cat) {
        engine.startCategory(cat);
    }

    public void setScanEnabled(int cat, boolean enabled) {
        // category 0 addresses every category at once
        if(cat == 0){
            engine.getScanner().startScan(1, enabled);
        } else {
            engine.getScanner().getCountFiltered(cat, 1, enabled);
        }
    }

    @Override
    public void addPaths(List paths) {
        engine.updateAutoBackupDirs(paths);
    }

    @Override
    public void setEnabled(boolean newStatus) {
        LogUtils.setEnabled(newStatus);
    }

    @Override
    public IBinder getDataBinder() {
        return scanBinder;
    }

    public void stopScanFor(int cat) {
        engine.stopCategory(cat);
    }

    @Override
    public void removePaths(List paths) {
        engine.removeAutoBackupDirsFromEngine(paths);
    }

    @Override
    public List queryPictures(List path) {
        return engine.filterAutoBackupDirs(path);
    }

    /**
     * Clearing the cache does the same as stopAll and disables the engine.
     */
    @Override
    public void clearCache() {
        stopAll();
    }

    public void pauseScan(int cat) {
        // category 0 addresses every category at once
        if(cat == 0){
            engine.getScanner().startScan(2, false);
        } else {
            engine.getScanner().getCountFiltered(cat, 2, false);
        }
    }

    @Override
    public List getPaths() {
        return engine.getPendingItems();
    }

    public void startAll() {
        engine.start();
    }

    public void pauseAll() {
        engine.release();
    }

    public void resumeAll() {
        engine.enable();
    }

    public void stopAll() {
        engine.disable();
    }

    /**
     * Reached through CallbackDeathRecipient when any registered scan callback's process dies; the
     * engine is disabled even if other callbacks are still registered.
     */
    @Override
    public void onBinderDied() {
        LogUtils.logInfo(LogModule.alone, "monitor binder died, may be ui process was killed");
        stopAll();
    }
}
