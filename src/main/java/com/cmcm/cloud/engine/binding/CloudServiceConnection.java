/*
 * Manages the Android service binding to CloudCoreService on behalf of CloudServiceConnector. When
 * the system delivers the service binder, the code unwraps it into ICloudServiceBinder and reads
 * the UI-logic binder first, then the engine binder. From the engine it reads five more binders,
 * wraps each one and stores it straight into a field of the owning connector. The connector is
 * shared state: this code writes its task fields, uiLogic, userInfoManager, pendingCallbacks and
 * connecting flag, and publishes cloudEngine last under owner.lock. On disconnect the owner is
 * reset and EngineEntry.releaseServices is called.
 */
package com.cmcm.cloud.engine.binding;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.login.scan.ScanForwarder;
import com.cmcm.cloud.engine.uilogic.CloudUiLogicStub;
import com.cmcm.cloud.engine.ipc.CloudEngineBinderStub;
import com.cmcm.cloud.engine.ipc.ICloudEngine;
import com.cmcm.cloud.engine.ipc.TaskManagerStub;
import com.cmcm.cloud.engine.ipc.UserInfoManagerStub;
import com.cmcm.cloud.service.binder.CloudServiceBinderStub;
import com.cmcm.cloud.service.binder.ICloudServiceBinder;

class CloudServiceConnection implements ServiceConnection
{

    /**
     * The connector whose fields this connection fills in and clears. It is set once at
     * construction, and CloudServiceConnector creates a new one only when its own connection field
     * is null.
     */
    final CloudServiceConnector owner;
    
    CloudServiceConnection(CloudServiceConnector owner)
    {
        this.owner = owner;
    }

    /**
     * Walks the engine binder chain in a fixed order and returns false at the first null. Each
     * step writes its result to the owner at once, so a failure part way leaves earlier task
     * fields set while cloudEngine stays null, and the connector still reports not connected. A
     * RemoteException from any getter propagates to onServiceConnected.
     */
    private boolean bindEngine(ICloudServiceBinder binder) throws RemoteException
    {
        IBinder engineBinder = binder.getBackupBinder();
        if (engineBinder == null)
        {
            LogUtils.logWarn(LogModule.alone, "cloudEngine is null");
            return false;
        }
        
        // asInterface wraps the raw binder, and a null result is handled the same way as a missing
        // binder.
        ICloudEngine cloudEngine = CloudEngineBinderStub.asInterface(engineBinder);
        if (cloudEngine == null)
        {
            LogUtils.logWarn(LogModule.alone, "engineBinder is null");
            return false;
        }

        IBinder backupTaskBinder = cloudEngine.getScanBinder();
        if (backupTaskBinder == null)
        {
            LogUtils.logWarn(LogModule.alone, "backupTaskBinder is null");
            return false;
        }
        // The binder from getScanBinder is stored as backupTask. Each of the four task fields is
        // wrapped the same way through TaskManagerStub, and each is checked for null before the
        // next binder is fetched.
        owner.backupTask = TaskManagerStub.asInterface(backupTaskBinder);
        if(owner.backupTask == null)
        {
            LogUtils.logWarn(LogModule.alone, "mBackupTaskBinder is null");
            return false;
        }

        IBinder autobackupTaskBinder = cloudEngine.getMonitorBinder();
        if (autobackupTaskBinder == null)
        {
            LogUtils.logWarn(LogModule.alone, "autobackupTaskBinder is null");
            return false;
        }
        owner.autoBackupTask = TaskManagerStub.asInterface(autobackupTaskBinder);
        if(owner.autoBackupTask == null)
        {
            LogUtils.logWarn(LogModule.alone, "mAutobackupTaskBinder is null");
            return false;
        }

        IBinder restoreTaskBinder = cloudEngine.getUploadBinder();
        if (restoreTaskBinder == null)
        {
            LogUtils.logWarn(LogModule.alone, "restoreTaskBinder is null");
            return false;
        }
        owner.restoreTask = TaskManagerStub.asInterface(restoreTaskBinder);
        if(owner.restoreTask == null)
        {
            LogUtils.logWarn(LogModule.alone, "mRestoreTaskBinder is null");
            return false;
        }

        IBinder cloudDeleteTaskBinder = cloudEngine.getRestoreBinder();
        if (cloudDeleteTaskBinder == null)
        {
            LogUtils.logWarn(LogModule.alone, "cloudDeleteTaskBinder is null");
            return false;
        }
        owner.cloudDeleteTask = TaskManagerStub.asInterface(cloudDeleteTaskBinder);
        if(owner.cloudDeleteTask == null)
        {
            LogUtils.logWarn(LogModule.alone, "mCloudDeleteTaskBinder is null");
            return false;
        }

        // getEngineBinder supplies the binder for userInfoManager, which is wrapped by
        // UserInfoManagerStub rather than the task stub.
        IBinder userInfoManagerBinder = cloudEngine.getEngineBinder();
        if (userInfoManagerBinder == null)
        {
            LogUtils.logWarn(LogModule.alone, "userInfoManagerBinder is null");
            return false;
        }
        owner.userInfoManager = UserInfoManagerStub.asInterface(userInfoManagerBinder);
        if(owner.userInfoManager == null)
        {
            LogUtils.logWarn(LogModule.alone, "mUserInfoManager is null");
            return false;
        }
        
        // cloudEngine is assigned after every other field and under the same lock that isConnected
        // reads it with. Assigning it earlier would let the connector's getters hand out task
        // fields that are still null.
        synchronized (owner.lock)
        {
            owner.cloudEngine = cloudEngine;
        }
        // Registration runs after publication. If this call throws RemoteException,
        // onServiceConnected reports state 2 to waiting callbacks while cloudEngine stays set.
        owner.cloudEngine.registerCallback(ScanForwarder.getInstance());

        return true;
    }
    
    /**
     * Fetches the media binder and stores it, wrapped, as uiLogic. Only a null raw binder makes
     * this return false.
     */
    private boolean bindUiLogic(ICloudServiceBinder binder) throws RemoteException
    {
        IBinder mediaBinder = binder.getMediaBinder();
        if (mediaBinder == null)
        {
            LogUtils.logWarn(LogModule.alone, "cloudUiLogic is null");
            return false;
        }
        owner.uiLogic = CloudUiLogicStub.asInterface(mediaBinder);
        return true;
    }

    /**
     * Binds UI logic first, then the engine. Whatever the outcome, each queued callback gets
     * onStateChanged(1) on success or onStateChanged(2) otherwise. The queue is then emptied and connecting is
     * cleared so a later bindCoreService can try again.
     */
    public void onServiceConnected(ComponentName componentname, IBinder svc)
    {
        LogUtils.logInfo(LogModule.alone, "core service connected");
        
        boolean success = false;
        try
        {
        	// Returning early here still runs the finally block, so queued callbacks receive the
        	// failure state.
        	ICloudServiceBinder serviceBinder = CloudServiceBinderStub.asInterface(svc);
            if (serviceBinder == null)
            {
                LogUtils.logWarn(LogModule.alone, "serviceBinder is null");
                return;
            }
            if(!bindUiLogic(serviceBinder))
            {
                return;
            }
            if (!bindEngine(serviceBinder))
            {
                return;
            }

            success = true;
            LogUtils.logInfo(LogModule.alone, "cloud engine wrapper login");
            // Reached only after both bindings succeed.
            EngineEntry.getUserCloudCount();
        }
        catch (RemoteException e)
        {
            LogUtils.logWarn(LogModule.alone, "KCloudServiceConnection onServiceConnected "
                    + LogUtils.formatException(e));
        }
        catch (Exception e)
        {
            LogUtils.logWarn(LogModule.alone, "KCloudServiceConnection onServiceConnected "
                    + LogUtils.formatException(e));
        }
        finally
        { 
            if (success)
            {
                // The cast is needed because the list is raw; bindCoreService adds ServiceCallback
                // instances to it.
                for (Object callback : owner.pendingCallbacks)
                {
                    ((ServiceCallback) callback).onStateChanged(1);
                }
            } else
            {
                for (Object callback : owner.pendingCallbacks)
                {
                    ((ServiceCallback) callback).onStateChanged(2);
                }
            }
            
            // Emptying the queue and clearing connecting together mean the next bindCoreService
            // starts with no stale callbacks and is free to start a new bind.
            owner.pendingCallbacks.clear();
            owner.connecting = false;
        }
    }

    public void onServiceDisconnected(ComponentName componentname)
    {

        // owner.reset clears the engine and task references and sets connecting to false, so the
        // next bindCoreService runs startService and bindService again.
        LogUtils.logInfo(LogModule.alone, "core service disconnected");
        owner.reset();
        EngineEntry.releaseServices();
    }
}
