/*
 * Process-wide singleton that attaches an EngineListener to the scan engine and forwards its
 * events to one SyncCallback. start and stop act at once when the engine service is bound.
 * Otherwise they bind it, and SyncStartListener or SyncStopListener calls startSync or stopSync
 * after binding. Each sync call refetches the engine before use, so a newly bound engine is picked
 * up.
 */
package com.jalmebex.cmbackup.task;

import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.backup.BindHelper;
import com.cmcm.cloud.engine.facade.EmptyScanListener;
import com.cmcm.cloud.engine.facade.ScanBridge;

public class EngineController {
	private EmptyScanListener listener;
	private ScanBridge engine;
	/**
	 * Package-visible so EngineListener can read it; while null, engine events are dropped.
	 */
	SyncCallback callback;
	/**
	 * Type codes that EngineListener passes to the SyncCallback batch methods.
	 */
	public static int TYPE_BACKUP = 1;
	public static int TYPE_RESTORE = 2;
	public static int TYPE_DELETE = 3;

	private static EngineController instance;

	private EngineController() {
		createListener();
		registerListener();
	}

	public static synchronized EngineController getInstance() {
		if (instance == null) {
			instance = new EngineController();
		}
		return instance;
	}

	private void loadEngine() {
		// A failure leaves engine at its previous value, which is null before the first successful
		// load.
		try {
			engine = EngineEntry.getScanEngine();
		} catch (Exception e) {
		}
	}

	private void registerListener() {
		loadEngine();
		if (engine != null) {
			engine.addScanEventListener(listener);
		}
	}

	private void createListener() {
		if (listener == null) {
			listener = new EngineListener(this);
		}
	}

	final void startSync() {
		loadEngine();
		registerListener();
		if (engine != null) {
			engine.getScanCount();
		}
	}

	final void stopSync() {
		loadEngine();
		registerListener();
		if (engine != null) {
			engine.getScanProgress();
		}
	}

	public void setCallback(SyncCallback callback) {
		this.callback = callback;
	}
	
	public void start() {
	    // runs at once when the engine is bound, otherwise after binding
	    if (EngineEntry.isEngineBound()) {
	        startSync();
	    } else {
	        BindHelper.bindEngineService(new SyncStartListener(this));
	    }
	}
	
	public void removeCallback(SyncCallback callback){
	    // Clears only when the given callback is the one currently set, so an old owner cannot
	    // remove a newer registration; null is ignored.
	    if(null != callback){
	        if (this.callback == callback) {
	            this.callback = null;
            }
	    }
	}

	public void unregister(SyncCallback callback) {
		removeCallback(callback);
	}

	public void stop() {
	    if (EngineEntry.isEngineBound()) {
	        stopSync();
	    } else {
	        BindHelper.bindEngineService(new SyncStopListener(this));
	    }
	}
}
