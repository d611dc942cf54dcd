/*
 * Lets a listener implement only the scan events it cares about, since each of the twelve
 * callbacks here has an empty body.
 */
package com.cmcm.cloud.engine.facade;

import java.util.List;

/**
 * Still abstract, so it must be subclassed; overrides need not call super because these bodies do
 * nothing.
 */
public abstract class EmptyScanListener implements ScanListener {


    @Override
    public void onStart() {

    }

    @Override
    public void onItemAdded(int scene) {

    }

    @Override
    public void onBatchAdded(List scenes) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onItemRemoved(int scene) {

    }

    @Override
    public void onBatchRemoved(List scenes) {

    }

    @Override
    public void onCompleted(int scene) {

    }

    @Override
    public void onBatchStatusChanged(List statusChanged) {

    }

    @Override
    public void onFailed(int scene) {

    }

    @Override
    public void onBatchError(List errorInfo) {

    }

    @Override
    public void onBatchProgress(List progressInfo) {

    }

    @Override
    public void onBatchComplete(List completeInfo) {

    }
}
