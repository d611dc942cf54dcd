/*
 * Singleton task callback that hands each picture notification to the registered ScanCallback,
 * passing type as the reason; with no callback set, notifications are dropped.
 */
package com.cmcm.cloud.engine.login.scan;

import com.cmcm.cloud.engine.callback.TaskCallbackStub;

import java.util.List;

/**
 * 文件扫描回调
 * 
 */
public class ScanForwarder extends TaskCallbackStub {

	private static volatile ScanForwarder instance;
	private ScanCallback callback;

	private ScanForwarder() {
		// 只允许本类实例化
	}

	public static ScanForwarder getInstance() {
		if (instance == null) { // 第一次检查
			synchronized (ScanForwarder.class) {
				if (instance == null) { // 第二次检查
					instance = new ScanForwarder();
				}
			}
		}
		return instance;
	}

	/**
	 * Replaces any earlier callback; null stops forwarding.
	 */
	public void setCallback(ScanCallback callback) {
		this.callback = callback;
	}

	@Override
	public void notifyPictures(int type, int event, List list) {
		if (null != callback) {
			callback.onScanResult(type, event, list);
		}
	}
}
