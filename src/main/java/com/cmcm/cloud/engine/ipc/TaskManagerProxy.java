/*
 * Turns each ITaskManager call into a blocking binder transaction against a task binder. Every
 * method writes TaskManagerStub's interface token, then its arguments in the exact order the
 * stub's onTransact reads them, transacts under the matching TRANSACTION_ code, rethrows any
 * remote exception through readException and only then reads the result. Parcelable arguments and
 * results travel behind an int flag, 1 when an object follows and 0 for null. Request and reply
 * parcels are recycled in finally blocks, so a call that throws also returns them to the pool.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskConfig;
import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.model.TaskDetailStatus;
import com.cmcm.cloud.task.model.TaskSummaryStatus;

import java.util.List;

/**
 * Client-side ITaskManager that marshals each call into Parcels for TaskManagerStub.
 */
class TaskManagerProxy implements ITaskManager {
    /**
     * The task binder; TaskManagerStub.asInterface builds this proxy when queryLocalInterface
     * found no local object, so every call here goes through transact.
     */
    private IBinder remote;

    TaskManagerProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return this.remote;
    }

    public List getTaskDetails(TaskDetailStatus status, int count, int startIdx) throws RemoteException {
        List _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(TaskManagerStub.DESCRIPTOR);
            // A null status sends flag 0 alone and the stub rebuilds it as null; flag 1 is
            // followed by the status's own fields.
            if ((status != null)) {
                _data.writeInt(1);
                status.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // count is written before startIdx, the order the stub reads them after the status;
            // swapping these two lines would request the wrong range.
            _data.writeInt(count);
            _data.writeInt(startIdx);
            this.remote.transact(TaskManagerStub.TRANSACTION_getTaskDetails, _data, _reply, 0);
            _reply.readException();
            // Each entry is rebuilt with TaskDetail.CREATOR; a null list written by the stub comes
            // back as null and an empty list as an empty list.
            _result = _reply.createTypedArrayList(TaskDetail.CREATOR);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public void cancelAll() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // Only the token is sent; the reply holds nothing but the exception marker that
            // readException checks.
            _data.writeInterfaceToken(TaskManagerStub.DESCRIPTOR);
            this.remote.transact(TaskManagerStub.TRANSACTION_cancelAll, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void startTask(int taskId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(TaskManagerStub.DESCRIPTOR);
            // taskId is the single int the stub reads for this code.
            _data.writeInt(taskId);
            this.remote.transact(TaskManagerStub.TRANSACTION_startTask, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void submitTask(TaskConfig config) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(TaskManagerStub.DESCRIPTOR);
            // Same flag scheme as the status in getTaskDetails, so a null config reaches the
            // service as null.
            if ((config != null)) {
                _data.writeInt(1);
                config.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            this.remote.transact(TaskManagerStub.TRANSACTION_submitTask, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void updateSummary(TaskSummaryStatus status) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(TaskManagerStub.DESCRIPTOR);
            // A null status is sent as flag 0, and the service's updateSummary receives null.
            if ((status != null)) {
                _data.writeInt(1);
                status.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            this.remote.transact(TaskManagerStub.TRANSACTION_updateSummary, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public TaskConfig getTaskConfig() throws RemoteException {
        TaskConfig _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(TaskManagerStub.DESCRIPTOR);
            this.remote.transact(TaskManagerStub.TRANSACTION_getTaskConfig, _data, _reply, 0);
            // The exception check runs before the flag is read, because the stub writes the
            // no-exception marker ahead of it.
            _reply.readException();
            // Flag 0 means the service's getTaskConfig returned null, and this method returns null
            // too.
            if ((0 != _reply.readInt())) {
                _result = (TaskConfig) TaskConfig.CREATOR.createFromParcel(_reply);
            } else {
                _result = null;
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public BaseTaskSummaryInfo getSummaryInfo() throws RemoteException {
        BaseTaskSummaryInfo _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(TaskManagerStub.DESCRIPTOR);
            this.remote.transact(TaskManagerStub.TRANSACTION_getSummaryInfo, _data, _reply, 0);
            _reply.readException();
            // Same presence flag as getTaskConfig; the cast narrows what
            // BaseTaskSummaryInfo.CREATOR builds to the declared return type.
            if ((0 != _reply.readInt())) {
                _result = (BaseTaskSummaryInfo) BaseTaskSummaryInfo.CREATOR.createFromParcel(_reply);
            } else {
                _result = null;
            }
        } finally {
            // Recycled even when transact or readException throws.
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
