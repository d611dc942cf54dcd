/*
 * Receiver of events relayed by EngineListener; type is one of EngineController's TYPE_ codes.
 */
package com.jalmebex.cmbackup.task;

import java.util.List;

public interface SyncCallback {
	
	public void onStateChanged(int state);
	
	public void onItemsChanged(int type, List ids);
	
	public void onProgressChanged(int state);
	
	public void onItemsProgressChanged(int type, List ids);

 }
