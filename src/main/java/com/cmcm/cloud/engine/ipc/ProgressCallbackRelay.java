/*
 * Adapts the task manager's id notifications to a remote TaskCallback. onIds passes the task type,
 * subtype and id list to notifyPictures and does nothing when no callback was given. A
 * RemoteException or NullPointerException from that call is caught and dropped, so it does not
 * propagate to the notifier.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.RemoteException;

import com.cmcm.cloud.engine.callback.TaskCallback;
import com.cmcm.cloud.task.worker.TaskIdsCallback;

import java.util.List;

class ProgressCallbackRelay implements TaskIdsCallback {

	final CloudEngine service;
        private TaskCallback callback;
	public ProgressCallbackRelay(CloudEngine cloudEngine, TaskCallback callback) {
		service=cloudEngine;
                this.callback = callback;
	}

	@Override
	public void onIds(int taskType, int subType , List ids) {
		if(null!=callback)
		try {
			callback.notifyPictures( taskType,  subType , ids);
		} catch (RemoteException e) {
		} catch (NullPointerException e) {
		}
	}
}
