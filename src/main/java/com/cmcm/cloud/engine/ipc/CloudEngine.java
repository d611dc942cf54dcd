/*
 * Publishes the cloud engine over Binder. The constructor builds the engine, takes its task
 * manager, and wraps four group-12 tasks and the user manager in binders; remote callers fetch
 * these through the getters. registerCallback adds a relay as a task listener and links a death
 * recipient to the caller's binder. When that binder dies, onBinderDied disables the engine, which
 * is the same path a remote shutdown takes.
 */
package com.cmcm.cloud.engine.ipc;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.callback.TaskCallback;
import com.cmcm.cloud.task.TaskManager;

public class CloudEngine extends CloudEngineBinderStub implements
		EngineStateListener {
	private final TaskManager taskManager;
	private UserBinder engineBinder;
	private final IBinder scanBinder, monitorBinder, uploadBinder,
			restoreBinder;
	private com.cmcm.cloud.engine.CloudEngine engine;

	/**
	 * The five binders are built once here, and the getters return these same instances on every
	 * call.
	 */
	public CloudEngine(Context context) {
		engine = new com.cmcm.cloud.engine.CloudEngine(context);
		taskManager = engine.getTaskManager();
		// all task binders come from task group 12
		scanBinder = new TaskServiceBinder(taskManager.getTask(12, 1));
		monitorBinder = new TaskServiceBinder(taskManager.getTask(12, 6));
		uploadBinder = new TaskServiceBinder(taskManager.getTask(12, 2));
		restoreBinder = new TaskServiceBinder(taskManager.getTask(12, 3));
		engineBinder = new UserBinder(engine.getUserManager());
	}

	public void pauseEngine() {
		engine.waitForInit();
	}

	@Override
	public void registerCallback(TaskCallback callback) throws RemoteException {
		// The relay is added even when callback is null, because the relay checks for null itself
		// before forwarding.
		ProgressCallbackRelay relay = new ProgressCallbackRelay(this, callback);
		taskManager.addListener(relay);
		if (null != callback) {
			IBinder binder = callback.asBinder();
			// Each registration links its own death recipient, so the death of any registered
			// caller disables the engine.
			binder.linkToDeath(new EngineDeathRecipient(this), 0);
		}
	}

	@Override
	public void setDebugEnabled(boolean enabled) {
		LogUtils.setEnabled(enabled);
	}

	public void resumeEngine() {
		engine.startInitThread();
	}

	public void cancelTasks() {
		// engine.shutdown is reached only from here; shutdown and onBinderDied both go through
		// shutdownEngine, which calls disable instead.
		engine.shutdown();
	}

	public void startEngine() {
		engine.enable();
	}

	public void shutdownEngine() {
		engine.disable();
	}

	@Override
	public IBinder getEngineBinder() {
		return engineBinder;
	}

	@Override
	public IBinder getScanBinder() {
		return scanBinder;
	}

	@Override
	public IBinder getMonitorBinder() {
		return monitorBinder;
	}

	@Override
	public IBinder getUploadBinder() {
		return uploadBinder;
	}

	@Override
	public IBinder getRestoreBinder() {
		return restoreBinder;
	}

	@Override
	public void shutdown() {
		shutdownEngine();
	}

	@Override
	public void onBinderDied() {
		LogUtils.logInfo(LogModule.alone,
				"cloud binder died, may be ui process was killed");
		shutdownEngine();
	}

	public TaskManager getTaskManager() {
		return taskManager;
	}
}
