/*
 * Turns scan engine events into SyncCallback calls on EngineController's current callback, reading
 * it on each event so a removed callback stops receiving them. Single-id events map to
 * onProgressChanged and onStateChanged. Batch events pass the id list with a type code: added and
 * removed use TYPE_BACKUP, status and error use TYPE_DELETE, progress and complete use
 * TYPE_RESTORE.
 */
package com.jalmebex.cmbackup.task;

import java.util.List;

import com.cmcm.cloud.engine.facade.EmptyScanListener;

class EngineListener extends EmptyScanListener {
    final EngineController outer;

	EngineListener(EngineController controller) {
		this.outer = controller;
	}

	@Override
	public void onItemAdded(int id) {
		if (outer.callback != null) {
			outer.callback.onProgressChanged(id);
		}

	}

	@Override
	public void onBatchAdded(List ids) {
		if (outer.callback != null) {
			outer.callback.onItemsProgressChanged(EngineController.TYPE_BACKUP, ids);
		}
	}
	
	@Override
	public void onItemRemoved(int id) {
		if (outer.callback != null) {
			outer.callback.onStateChanged(id);
		}
	}
	
	@Override
	public void onBatchRemoved(List ids) {
		if (outer.callback != null) {
			outer.callback.onItemsChanged(EngineController.TYPE_BACKUP, ids);
		}
	}

	@Override
	public void onBatchStatusChanged(List ids) {
		if (outer.callback != null) {
			outer.callback.onItemsProgressChanged(EngineController.TYPE_DELETE, ids);
		}
	}

	@Override
	public void onBatchError(List ids) {
		if (outer.callback != null) {
			outer.callback.onItemsChanged(EngineController.TYPE_DELETE, ids);
		}
	}
	
	@Override
	public void onBatchProgress(List ids) {
		if (outer.callback != null) {
			outer.callback.onItemsProgressChanged(EngineController.TYPE_RESTORE, ids);
		}
	}

	@Override
	public void onBatchComplete(List ids) {
		if (outer.callback != null) {
			outer.callback.onItemsChanged(EngineController.TYPE_RESTORE, ids);
		}
	}
}
