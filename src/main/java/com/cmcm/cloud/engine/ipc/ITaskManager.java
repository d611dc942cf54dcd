package com.cmcm.cloud.engine.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskConfig;
import com.cmcm.cloud.task.model.TaskDetailStatus;
import com.cmcm.cloud.task.model.TaskSummaryStatus;

import java.util.List;

/**
 * Binder contract for one task of the core service (backup, auto backup, restore or cloud
 * delete). TaskServiceBinder serves it; TaskManagerStub.asInterface hands out a proxy for remote
 * binders.
 */
public interface ITaskManager extends IInterface {
    List getTaskDetails(TaskDetailStatus status, int count, int startIdx) throws RemoteException;

    void cancelAll() throws RemoteException;

    void startTask(int taskId) throws RemoteException;

    void submitTask(TaskConfig config) throws RemoteException;

    void updateSummary(TaskSummaryStatus status) throws RemoteException;

    TaskConfig getTaskConfig() throws RemoteException;

    BaseTaskSummaryInfo getSummaryInfo() throws RemoteException;
}
