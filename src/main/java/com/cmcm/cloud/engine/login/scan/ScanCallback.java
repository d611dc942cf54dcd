package com.cmcm.cloud.engine.login.scan;

import java.util.List;

/**
 * 文件扫描回调接口
 * 
 */
public interface ScanCallback {

	/**
	 * 文件扫描进度回调
	 * 
	 * @param reason
	 *            变化发生的原因
	 * @param event
	 *            扫描事件的类型，扫描或变化
	 */
	public void onScanResult(int reason, int event, List list);
}
