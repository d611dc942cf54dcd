/*
 * A lazily created singleton that fetches the scan engine from EngineEntry, registers a
 * ScanEventRelay on it, and passes progress to a ProgressListener. Each progress report first runs
 * bindAndCheckScanning. When the monitor service is unbound, that call starts binding through
 * ScanBindCallback and suppresses the report; the callback reports later.
 */
package com.jalmebex.ui.backup.storagetips;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.backup.BindHelper;
import com.cmcm.cloud.engine.facade.EmptyScanListener;
import com.cmcm.cloud.engine.facade.ScanBridge;

public class ScanManager {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile ScanManager instance;

	private ScanBridge scanOperator;

	private EmptyScanListener scanCallback;
	private ProgressListener progressListener;
    ScanStateListener stateListener;

    private ScanManager() {
		// The relay must exist before bindScanOperator so that the engine gets a non-null
		// listener.
		initScanCallback();
		bindScanOperator();
	}

	public static ScanManager getInstance() {
		if (instance == null) {
			synchronized (ScanManager.class) {
				if (instance == null) {
					instance = new ScanManager();
				}
			}
		}
		return instance;
	}


	/**
	 * The report is dropped while a scan is running or while the service is still being bound.
	 */
	final void notifyProgress(int num) {
		if(bindAndCheckScanning()){
			return;
		}

		if (progressListener != null) {
			progressListener.onProgress(num);
		}
	}

    final boolean isScanning() {
		refreshScanOperator();
		boolean result = false;
		if (scanOperator == null) {
			LogUtils.logInfo(LogModule.scan, "isScanning() mScanOperator== null");
		} else if (scanOperator.isScanning()) {
			result = true;
		}
		return result;
	}

	private void initScanCallback() {
		if (scanCallback == null) {
			scanCallback = new ScanEventRelay(this);
		}
	}


	/**
	 * Only replaces the reference and registers no listener; an exception keeps the previous
	 * operator.
	 */
	private void refreshScanOperator() {
		try {
			scanOperator = EngineEntry.getScanEngine();
		} catch (Exception e) {

		}
	}

	/**
	 * Runs on every bound bindAndCheckScanning call, so the same relay is passed to
	 * addScanEventListener each time.
	 */
	final void bindScanOperator() {
		try {
			scanOperator = EngineEntry.getScanEngine();
			if (null != scanOperator) {
				scanOperator.addScanEventListener(scanCallback);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true while unbound, so notifyProgress treats that state as busy until
	 * ScanBindCallback reports.
	 */
	public boolean bindAndCheckScanning() {

		boolean isScanning = false;
		refreshScanOperator();
		if (EngineEntry.isMonitorBound()) {
			bindScanOperator();
			isScanning = isScanning();
		} else {
			BindHelper.bindMonitorService(new ScanBindCallback(this));
			isScanning = true;
		}
		return isScanning;
	}
}
