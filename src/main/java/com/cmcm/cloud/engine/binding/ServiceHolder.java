/*
 * Process-wide singleton that holds the monitor service's binding and the three interfaces
 * obtained from it. bindCoreService answers at once when already connected. Otherwise it queues
 * the callback and, only if no bind is in progress, starts and binds QuickPicService through a
 * MonitorServiceConnection that later fills the fields and answers the queue. The connected state
 * is the engine field alone, read and written under lock, so the getters return null until a bind
 * has fully succeeded. resetState clears the interfaces, and unbindServices also unbinds and
 * forgets the connection.
 */
package com.cmcm.cloud.engine.binding;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.engine.ipc.IMonitorEngine;
import com.cmcm.cloud.engine.ipc.IScanManager;
import com.cmcm.cloud.engine.ipc.IUserInfoManager;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.service.QuickPicService;

import java.util.ArrayList;
import java.util.List;

class ServiceHolder {
    /**
     * Guards the interface fields, so that publishing and reading engine are consistent.
     */
    final Object lock = new Object();

    /**
     * Marks a bind in progress. It is set before binding and cleared by the connection callback, a
     * thrown bind or resetState.
     */
    boolean bound;
    /**
     * Callbacks waiting for the bind result. The connection answers and empties this list.
     */
    List callbacks = new ArrayList();

    IScanManager scanManager;
    IUserInfoManager userInfoManager;
    IMonitorEngine engine;

    private MonitorServiceConnection connection;

    private ServiceHolder() {
    }

    private static volatile ServiceHolder instance;

    /**
     * Double-checked locking; the volatile field keeps a partly built instance from being seen.
     */
    public static ServiceHolder getInstance() {
        if (instance == null) {
            synchronized (ServiceHolder.class) {
                if (instance == null) {
                    instance = new ServiceHolder();
                }
            }
        }
        return instance;
    }


    /**
     * Keeps the connection object, so a binding that is still registered can be unbound later.
     */
    final void resetState() {
        synchronized (lock) {
            engine = null;
            scanManager = null;
            userInfoManager = null;
            bound = false;
        }
    }

    public void bindCoreService(ServiceCallback callback) {
        if (callback != null) {
            // onBound is called first, even when the service is already connected.
            callback.onBound();
        }
        if (isConnected()) {
            if (callback != null) {
                callback.onStateChanged(1);
            }
            return;
        }
        if (callback != null) {
            callbacks.add(callback);
        }
        // A second request during a pending bind is only queued.
        if (bound) {
            return;
        }
        bound = true;

        Context context = AppContext.getContext();
        Intent service = new Intent(context, QuickPicService.class);
        // The connection is reused across binds until unbindServices clears it.
        if (connection == null) {
            connection = new MonitorServiceConnection(this);
        }
        try {
            context.startService(service);
            context.bindService(service, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            // A failed start or bind clears the flag so that the next request retries. Callbacks
            // already queued stay in the list.
            bound = false;
            LogUtils.logWarn(LogModule.alone, LogUtils.formatException(e));
        }

    }

    public void disconnectEngine() {
        synchronized (lock) {
            if (engine != null) {
                try {
                    // A remote failure while clearing the cache is ignored.
                    engine.clearCache();
                } catch (RemoteException e) {
                }
            }
        }
    }

    public boolean isConnected() {
        synchronized (lock) {
            return engine != null;
        }
    }

    public void unbindServices() {
        Context context = AppContext.getContext();
        if (connection != null) {
            try {
                // Unbinding a connection that is no longer registered throws, and that exception
                // is only logged.
                context.unbindService(connection);
            } catch (Exception e) {
                LogUtils.logWarn(LogModule.alone, LogUtils.formatException(e));
            }
        }
        resetState();
        // Dropping the connection makes the next bind create a new one.
        connection = null;
    }

    public  IScanManager getScanManager() {
        // The gate keeps interfaces stored by a partial bind hidden while engine is still null.
        return isConnected() ? scanManager : null;
    }

    public  IUserInfoManager getUserInfoManager() {
        return isConnected() ? userInfoManager : null;
    }

    public  IMonitorEngine getEngine() {
        return isConnected() ? engine : null;
    }

}
