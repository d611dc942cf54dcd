/*
 * Singleton scan callback that translates numeric codes from the engine's callback stub into named
 * ScanListener calls; every override returns 0. Code 1 or 2 picks one of two listener methods per
 * call, and other codes do nothing. While no listener is set, the report calls drop events
 * silently and the dispatch helpers only log.
 */
package com.cmcm.cloud.engine.login.scan;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.callback.ScanManagerCallbackStub;
import com.cmcm.cloud.engine.facade.ScanListener;

import java.util.List;

/**
 * 文件扫描回调
 * 
 */
public class ScanDispatcher extends ScanManagerCallbackStub {

	private static ScanDispatcher instance = null;
	private ScanListener listener = null;

	private ScanDispatcher() {
		// 只允许本类实例化
	}

	public static synchronized ScanDispatcher getInstance() {
		if (null == instance) {
			instance = new ScanDispatcher();
		}
		return instance;
	}

	/**
	 * Replaces any earlier listener; passing null stops delivery.
	 */
	public void setListener(ScanListener listener) {
		this.listener = listener;
	}

	@Override
	public int reportItems(int type, int event, List list) {
		if (null != listener) {
			if (type == 1) {
				listener.onBatchAdded(list);
			} else if (type == 2) {
				listener.onBatchRemoved(list);
			}
		}
		return 0;
	}

	@Override
	public int getScanState(int event) {
		dispatchAllBegin(event);
		return 0;
	}

	/**
	 * The arguments are passed swapped, so type selects the callback and event becomes its
	 * argument: type 1 with event 5 calls onCompleted(5).
	 */
	@Override
	public int getProgress(int type, int event) {
		dispatchBegin(event, type);
		return 0;
	}

	/**
	 * Ignores its arguments and forwards nothing.
	 */
	@Override
	public int getCount(int total, int type, int event) {
		return 0;
	}

	@Override
	public int reportChanges(int type, int event, List list) {
		if (null != listener) {
			if (type == 1) {
				listener.onBatchStatusChanged(list);
			} else if (type == 2) {
				listener.onBatchError(list);
			}
		}
		return 0;
	}

	/**
	 * Type 1 with event 3 calls onItemAdded(3); type 2 calls onItemRemoved instead.
	 */
	@Override
	public int getResult(int type, int event) {
		dispatchAllEnd(type, event);
		return 0;
	}

	@Override
	public int reportBatch(int type, int event, List list) {
		if (null != listener) {
			if (type == 1) {
				listener.onBatchProgress(list);
			} else if (type == 2) {
				listener.onBatchComplete(list);
			}
		}
		return 0;
	}

	/**
	 * Event 1 calls onStart and event 2 calls onFinish; getScanState routes here.
	 */
	public void dispatchAllBegin(int event) {
		if (null != listener) {
			if (event == 1) {
				listener.onStart();
			} else if (event == 2) {
				listener.onFinish();
			}
		} else {
			LogUtils.logDebug(LogModule.scan, "scan onAllBegin listener is null");
		}
	}

	public void dispatchBegin(int type, int event) {
		if (null != listener) {
			if (event == 1) {
				listener.onCompleted(type);
			} else if (event == 2) {
				listener.onFailed(type);
			}
		} else {
			LogUtils.logDebug(LogModule.scan, "scan onBegin listener is null");
		}
	}
	
	public void dispatchAllEnd(int type, int event) {
		if (null != listener) {
			if (type == 1) {
				listener.onItemAdded(event);
			} else if (type == 2) {
				listener.onItemRemoved(event);
			}
		} else {
			LogUtils.logDebug(LogModule.scan, "scan onAllEnd listener is null");
		}
	}

}
