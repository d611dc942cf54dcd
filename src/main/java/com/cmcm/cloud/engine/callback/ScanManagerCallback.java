/*
 * Declares the binder calls that a scan sender makes on a callback receiver. There are state,
 * progress, count and result queries keyed by scan type and task, plus three calls that hand over
 * lists of Item. Every call returns an int.
 */
package com.cmcm.cloud.engine.callback;

import android.os.IInterface;
import android.os.RemoteException;

import com.cmcm.cloud.engine.model.Item;

import java.util.List;

/**
 * 扫描的回调接口
 */
public interface ScanManagerCallback extends IInterface {

    int getScanState(int scanType) throws RemoteException;

    int getProgress(int taskId, int scanType) throws RemoteException;

    int getCount(int taskId, int scanType, int state) throws RemoteException;

    int reportItems(int taskId, int scanType, List<Item> items) throws RemoteException;

    int getResult(int taskId, int scanType) throws RemoteException;

    int reportChanges(int taskId, int scanType, List<Item> items) throws RemoteException;

    int reportBatch(int taskId, int scanType, List<Item> items) throws RemoteException;

}
