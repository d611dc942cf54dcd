/*
 * Receives the monitor service's binding callbacks on behalf of ServiceHolder. On connect it
 * converts the raw binder into the engine interface, fetches the scan-manager and user-info
 * binders from it and stores them in the holder. The engine is stored last, under the holder's
 * lock, because isConnected tests only the engine. Queued callbacks then get 1 on success, or 2 on
 * a failed step or thrown exception, and the queue is emptied. On disconnect the holder is reset
 * and EngineEntry drops its monitor wrappers.
 */
package com.cmcm.cloud.engine.binding;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cmcm.cloud.engine.ipc.IMonitorEngine;
import com.cmcm.cloud.engine.ipc.MonitorEngineBinderStub;
import com.cmcm.cloud.engine.ipc.ScanManagerBinderStub;
import com.cmcm.cloud.engine.ipc.UserInfoManagerStub;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.List;

class MonitorServiceConnection implements ServiceConnection {

    /**
     * Connection results are written straight into the holder's package-private fields.
     */
    final ServiceHolder owner;

    MonitorServiceConnection(ServiceHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        LogUtils.logInfo(LogModule.alone, "monitor service connected");
        // Starts as false, so a thrown exception also leads to the failure branch.
        boolean success = false;
        try {
            success = bindServices(service);
        } catch (RemoteException e) {
            LogUtils.logWarn(LogModule.alone, "KMonitorServiceConnection onServiceConnected " + LogUtils.formatException(e));
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "KMonitorServiceConnection onServiceConnected " + LogUtils.formatException(e));
        } finally {
            if (!success) {
                // The raw list holds only the callbacks queued by bindCoreService.
                for (ServiceCallback callback : (List<ServiceCallback>) owner.callbacks) {
                    callback.onStateChanged(2);
                }
                owner.callbacks.clear();
                // bound is cleared on both paths, so a bind request after a failure is not ignored
                // as already in progress.
                owner.bound = false;
            } else {
                for (ServiceCallback callback : (List<ServiceCallback>) owner.callbacks) {
                    callback.onStateChanged(1);
                }
                owner.callbacks.clear();
                owner.bound = false;
            }
        }
    }

    /**
     * Stops at the first missing binder. Interfaces already stored stay set, but engine remains
     * null, so the holder still reports not connected.
     */
    private boolean bindServices(IBinder service) throws RemoteException {
        IMonitorEngine engine = MonitorEngineBinderStub.asInterface(service);
        if (engine == null) {
            LogUtils.logWarn(LogModule.alone, "engineBinder is null");
            return false;
        }

        IBinder scanManagerBinder = engine.getDataBinder();
        if (scanManagerBinder == null) {
            LogUtils.logWarn(LogModule.alone, "scanManagerBinder is null");
            return false;
        }

        owner.scanManager = ScanManagerBinderStub.asInterface(scanManagerBinder);
        if (owner.scanManager == null) {
            LogUtils.logWarn(LogModule.alone, "mScanManager is null");
            return false;
        }

        IBinder userInfoManagerBinder = engine.getThumbBinder();
        if (userInfoManagerBinder == null) {
            LogUtils.logWarn(LogModule.alone, "userInfoManagerBinder is null");
            return false;
        }

        owner.userInfoManager = UserInfoManagerStub.asInterface(userInfoManagerBinder);
        if (owner.userInfoManager == null) {
            LogUtils.logWarn(LogModule.alone, "mUserInfoManager is null");
            return false;
        } else {
            // Publishing the engine is what makes isConnected and the holder's getters report a
            // live connection.
            synchronized (owner.lock) {
                owner.engine = engine;
                return true;
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtils.logInfo(LogModule.alone, "monitor service disconnected");
        // The holder is reset first, so getters called during the release already see no
        // connection.
        owner.resetState();
        EngineEntry.releaseScanEngine();
    }
}
