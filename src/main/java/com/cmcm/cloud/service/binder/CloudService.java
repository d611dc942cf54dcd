/*
 * Hands out two child binders, a backup engine and a media UI logic object, through the stub's
 * transaction dispatch. It also forwards backup control calls and the task-manager lookup to the
 * engine. Both children are built once in the constructor from the same context, so every call
 * returns the same instances.
 */
package com.cmcm.cloud.service.binder;

import android.content.Context;
import android.os.IBinder;

import com.cmcm.cloud.engine.ipc.CloudEngine;
import com.cmcm.cloud.engine.uilogic.DefaultCloudUiLogic;
import com.cmcm.cloud.task.TaskManager;

public class CloudService extends CloudServiceBinderStub {

	private CloudEngine engineBinder = null;
	private DefaultCloudUiLogic mediaBinder = null;

	public CloudService(Context context) {
    	engineBinder = new CloudEngine(context); 
    	mediaBinder = new DefaultCloudUiLogic(context);
	}
	
	@Override
	public IBinder getBackupBinder() {
		return engineBinder;
	}

	@Override
	public IBinder getMediaBinder() {
		return mediaBinder;
	}

	public TaskManager getTaskManager(){
		return engineBinder.getTaskManager();
	}

	public void startBackup(){
		engineBinder.startEngine();
	}

	public void pauseBackup(){
		engineBinder.resumeEngine();
	}

	public void resumeBackup(){
		engineBinder.cancelTasks();
	}

	public void stopBackup(){
		engineBinder.pauseEngine();
	}
}
