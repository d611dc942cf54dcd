/*
 * A process-wide singleton that starts and binds CloudCoreService on demand and hands out the
 * remote engine interfaces once binding completes. bindCoreService queues callers and, while
 * connecting is true, issues no further startService or bindService calls. CloudServiceConnection
 * then fills the interface fields and publishes cloudEngine under lock, and that is the only field
 * isConnected checks. Every getter returns null until then, and reset or unbind clears cloudEngine
 * so the getters return null again.
 */
package com.cmcm.cloud.engine.binding;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.AutoBackupController;
import com.cmcm.cloud.engine.uilogic.CloudUiLogic;
import com.cmcm.cloud.engine.ipc.ICloudEngine;
import com.cmcm.cloud.engine.ipc.ITaskManager;
import com.cmcm.cloud.engine.ipc.IUserInfoManager;
import com.cmcm.cloud.service.CloudCoreService;

import java.util.ArrayList;
import java.util.List;

class CloudServiceConnector
{
    /**
     * Created lazily by bindCoreService and reused across binds. unbind sets it to null so the
     * next bind creates a fresh connection.
     */
    private CloudServiceConnection connection;

    /**
     * A non-null value means connected. It is written under lock and is the only field isConnected
     * inspects.
     */
    ICloudEngine cloudEngine;
    ITaskManager backupTask;
    ITaskManager autoBackupTask;
    ITaskManager restoreTask;
    ITaskManager cloudDeleteTask;
    IUserInfoManager userInfoManager;

    CloudUiLogic uiLogic;

    /**
     * Set to true by the first bind request. It becomes false when onServiceConnected finishes,
     * when reset runs, or when startService or bindService throws, and while it is true further
     * bindCoreService calls only add to the queue.
     */
    boolean connecting;
    /**
     * A raw list of ServiceCallback objects waiting for the outcome of the bind in progress.
     */
    List pendingCallbacks = new ArrayList();
    final Object lock = new Object();
    
    private static volatile CloudServiceConnector instance;

    private CloudServiceConnector()
    {

    }

    /**
     * Uses double-checked locking; the volatile field makes the instance built inside the
     * synchronized block visible to threads that skip the lock.
     */
    public static CloudServiceConnector getInstance()
    {
        if (instance == null)
        {
            synchronized (CloudServiceConnector.class)
            {
                if (instance == null)
                {
                    instance = new CloudServiceConnector();
                }
            }
        }
        return instance;
    }

    /**
     * Answers from AutoBackupController, not from this connector's binding state.
     */
    public static boolean isEngineAvailable()
    {
        return AutoBackupController.isAutoBackupServiceRunning();
    }

    /**
     * uiLogic and userInfoManager are not cleared here. getUserInfoManager still returns null
     * afterwards because cloudEngine is cleared. The connection is kept, so a binding that is still
     * registered can be unbound later.
     */
    final void reset()
    {
        synchronized (lock)
        {
            cloudEngine = null;
            backupTask = null;
            autoBackupTask = null;
            restoreTask = null;
            cloudDeleteTask = null;
            
            connecting = false;
        }
    }

    /**
     * onBound always runs first. When already connected, onStateChanged(1) follows at once. Otherwise
     * the callback waits for onServiceConnected, which reports 1 on success and 2 on failure.
     */
    public void bindCoreService(ServiceCallback callback)
    {
        if (callback != null)
        {
            callback.onBound();
        }

        if (isConnected())
        {
            if (callback != null)
            {
                callback.onStateChanged(1);
            }
        } else
        {
            if (callback != null)
            {
                pendingCallbacks.add(callback);
            }

            // Only a caller that finds connecting false starts the service. Calling startService
            // before bindService keeps the service running independently of the binding.
            if (!connecting)
            {
                connecting = true;

                Context context = AppContext.getContext();
                Intent intent = new Intent(context, CloudCoreService.class);
                if (connection == null)
                {
                    connection = new CloudServiceConnection(this);
                }
                try
                {
                    context.startService(intent);
                    context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                }
                catch (Exception e)
                {
                    // Clearing connecting lets a later call retry. Callbacks already queued stay
                    // in pendingCallbacks until a later connection attempt completes.
                    connecting = false;
                    LogUtils.logWarn(LogModule.alone, LogUtils.formatException(e));
                }
            }
        }
    }

    public void disconnectTasks()
    {
        // Holds lock across the remote calls so reset cannot clear cloudEngine midway. A
        // RemoteException is dropped, and the references are left as they were.
        synchronized (lock)
        {
            if (cloudEngine != null)
            {
                try
                {
                    cloudEngine.registerCallback(null);
                    cloudEngine.shutdown();
                }
                catch (RemoteException e)
                {

                }
            }
        }
    }

    public boolean isConnected()
    {
        synchronized (lock)
        {
            return cloudEngine != null;
        }
    }

    /**
     * Unbinds, then clears state through reset and drops the connection, so the next
     * bindCoreService creates a new CloudServiceConnection. An unbindService failure is logged and
     * does not stop the reset.
     */
    public void unbind()
    {
        Context context = AppContext.getContext();
        if (connection != null)
        {
            try
            {
                context.unbindService(connection);
            }
            catch (Exception e)
            {
                LogUtils.logWarn(LogModule.alone, LogUtils.formatException(e));
            }

        }
        reset();
        connection = null;
    }

    /**
     * Each getter checks isConnected first, so a task field left set by a partial bind is never
     * returned.
     */
    public ITaskManager getBackupTask()
    {
    	return isConnected() ? backupTask : null;
    }

    public ITaskManager getAutoBackupTask()
    {
    	return isConnected() ? autoBackupTask : null;
    }

    public ITaskManager getRestoreTask()
    {
        return isConnected() ? restoreTask : null;
    }

    public ITaskManager getCloudDeleteTask()
    {
        return isConnected() ? cloudDeleteTask : null;
    }

    public IUserInfoManager getUserInfoManager()
    {
        return isConnected() ? userInfoManager : null;
    }
}
