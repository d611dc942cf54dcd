/*
 * Receives ITaskManager transactions on the serving side and turns them back into calls on the
 * subclass that implements the interface. The constructor attaches this object under DESCRIPTOR,
 * which lets asInterface hand same-process callers the object itself and other callers a
 * TaskManagerProxy. onTransact checks the interface token, reads the arguments in the order the
 * proxy wrote them, calls the matching method, writes the no-exception marker and then the result.
 * The TRANSACTION_ constants at the end are the shared contract between proxy and stub.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskConfig;
import com.cmcm.cloud.task.model.TaskDetailStatus;
import com.cmcm.cloud.task.model.TaskSummaryStatus;

import java.util.List;

/**
 * Server-side dispatcher for ITaskManager. TaskManagerProxy writes the arguments in the order
 * read here.
 */
public abstract class TaskManagerStub extends Binder implements ITaskManager {
    /**
     * Package-private so TaskManagerProxy writes the same token; proxy and stub must carry the
     * identical string.
     */
    static final String DESCRIPTOR = "com.cmcm.cloud.engine.binder.ITaskManager";

    public TaskManagerStub() {
        // attachInterface makes queryLocalInterface(DESCRIPTOR) on this binder return this object,
        // which is what lets asInterface skip marshalling in the same process.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an ITaskManager interface,
     * generating a proxy if needed.
     */
    public static ITaskManager asInterface(IBinder binder) {
        // A null binder gives null rather than a proxy wrapping nothing.
        if ((binder == null)) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
        // The instanceof check keeps a local object registered under this descriptor but of
        // another type from being cast; such a binder falls through to a proxy.
        if (((iin != null) && (iin instanceof ITaskManager))) {
            return ((ITaskManager) iin);
        }
        return new TaskManagerProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // The framework's descriptor query; answering with DESCRIPTOR lets
            // getInterfaceDescriptor on a remote binder name this contract.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_getTaskDetails: {
                // enforceInterface throws SecurityException when the caller's token differs from
                // DESCRIPTOR, so a mismatched client fails before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                TaskDetailStatus status;
                // Mirrors the proxy's flag: non-zero means a TaskDetailStatus follows, zero passes
                // null to getTaskDetails.
                if ((0 != data.readInt())) {
                    status = (TaskDetailStatus) TaskDetailStatus.CREATOR.createFromParcel(data);
                } else {
                    status = null;
                }
                // Read as count then startIdx, the same order the proxy writes them.
                int count = data.readInt();
                int startIdx = data.readInt();
                List _result = this.getTaskDetails(status, count, startIdx);
                reply.writeNoException();
                // writeTypedList writes the size and then each TaskDetail; a null list writes a
                // negative size that the proxy turns back into null.
                reply.writeTypedList(_result);
                return true;
            }

            case TRANSACTION_cancelAll: {
                data.enforceInterface(DESCRIPTOR);
                this.cancelAll();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_startTask: {
                data.enforceInterface(DESCRIPTOR);
                int taskId = data.readInt();
                // An exception thrown by startTask skips writeNoException, so the reply carries no
                // success marker.
                this.startTask(taskId);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_submitTask: {
                data.enforceInterface(DESCRIPTOR);
                TaskConfig config;
                // Same presence flag as the status above; an absent config reaches submitTask as
                // null.
                if ((0 != data.readInt())) {
                    config = (TaskConfig) TaskConfig.CREATOR.createFromParcel(data);
                } else {
                    config = null;
                }
                this.submitTask(config);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_updateSummary: {
                data.enforceInterface(DESCRIPTOR);
                TaskSummaryStatus status;
                if ((0 != data.readInt())) {
                    status = (TaskSummaryStatus) TaskSummaryStatus.CREATOR.createFromParcel(data);
                } else {
                    status = null;
                }
                // updateSummary receives null when the proxy sent flag 0.
                this.updateSummary(status);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_getTaskConfig: {
                data.enforceInterface(DESCRIPTOR);
                TaskConfig _result = this.getTaskConfig();
                reply.writeNoException();
                // The flag tells the proxy whether to rebuild a TaskConfig or return null.
                if ((_result != null)) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE marks this write as a method result, as the
                    // Parcelable contract defines for return values.
                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_getSummaryInfo: {
                data.enforceInterface(DESCRIPTOR);
                BaseTaskSummaryInfo _result = this.getSummaryInfo();
                reply.writeNoException();
                if ((_result != null)) {
                    // Same flag-then-object layout as getTaskConfig, which the proxy's
                    // getSummaryInfo reads back.
                    reply.writeInt(1);
                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        }
        // Codes not listed go to Binder's own handling, which serves the framework's codes and
        // returns false for the rest.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes start at FIRST_CALL_TRANSACTION and run 0 to 6 in interface order; TaskManagerProxy
     * sends these same constants, so renumbering one changes which method each code reaches on
     * both sides.
     */
    static final int TRANSACTION_getTaskDetails = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_cancelAll = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_startTask = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_submitTask = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_updateSummary = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getTaskConfig = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_getSummaryInfo = (IBinder.FIRST_CALL_TRANSACTION + 6);
}
