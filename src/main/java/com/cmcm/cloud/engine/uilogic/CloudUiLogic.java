/*
 * Binder interface with one remote call returning a long value.
 */
package com.cmcm.cloud.engine.uilogic;

import android.os.IInterface;
import android.os.RemoteException;

public interface CloudUiLogic extends IInterface {
    long getValue() throws RemoteException;
}
