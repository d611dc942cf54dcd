/*
 * Receives completion or failure of a scan for one data type.
 */
package com.cmcm.cloud.engine.facade;

public interface ScanCallback {

    void onCompleted(int dataType);

    void onFailed(int dataType);
}
