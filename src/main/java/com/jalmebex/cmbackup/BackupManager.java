/*
 * Keeps one process-wide holder for a ThumbnailCache built from the first Context it is given.
 * disable clears that cache and then resets two QuickPicPreferences values to false and 0.
 */
package com.jalmebex.cmbackup;

import android.content.Context;

import com.jalmebex.cmbackup.cache.ThumbnailCache;
import com.cmcm.cloud.config.QuickPicPreferences;

public class BackupManager {
	private static     BackupManager   instance = null;
	public             ThumbnailCache  engine   = null;
	private Context   context = null;
	private BackupManager(Context context){
		this.context = context;
		initEngine();
	}
	
	/**
	 * Only the first call's Context is kept; later calls return the same instance whatever Context
	 * they pass.
	 */
	public static synchronized BackupManager getInstance(Context context){
		if(instance == null){
			instance = new BackupManager(context);
		}
		return instance;
	}
	
	public void initEngine(){
		engine = new ThumbnailCache(context);
	}
	
	public boolean isAutoBackupEnabled(){
		// Reads the static lowMemory flag of ThumbnailCache, not any state of this instance.
		return ThumbnailCache.lowMemory;
	}
	
	
	public void stop(){
		if(engine != null){
			engine.clearAll();
		}
	}
	
	
	public void disable(){
		stop();
		QuickPicPreferences.getInstance().setCloudLoadPicEnd(false);
	    QuickPicPreferences.getInstance().setPreSuccessBackupPicCount(0);
	}


}
