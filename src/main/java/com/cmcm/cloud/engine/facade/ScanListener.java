package com.cmcm.cloud.engine.facade;

import java.util.List;

/**
 * 相册列表监听接口
 * 
 */
public interface ScanListener extends ScanCallback {
	/**
	 * 单次扫描完成
	 */
	void onItemAdded(int total);

	/**
	 * 单次添加结束
	 * 
	 * @param items
	 *            添加完成时，新获取的相片列表
	 */
	void onBatchAdded(List items);

	/**
	 * 扫描开始
	 */
	void onStart();

	/**
	 * Called when dispatchAllBegin gets event 2; onStart is the matching call for event 1. Nothing
	 * is called when no listener is set.
	 */
	void onFinish();

	/**
	 * 单次删除结束
	 */
	void onItemRemoved(int total);

	/**
	 * @param items
	 *            删除完成时，新获取的相片列表
	 */
	void onBatchRemoved(List items);

	/**
	 * 扫描过程中得到相片列表
	 * 
	 * @param items
	 *            扫描过程中获取到得相片列表
	 */
	void onBatchProgress(List items);

	/**
	 * 扫描过程中得到的操作记录
	 * 
	 * @param items
	 *            扫描过程中获取到得相片列表
	 */
	void onBatchComplete(List items);

	/**
	 * 扫描过程中相片条目状态变化
	 * 
	 * @param items
	 *            变化的条目列表
	 */
	void onBatchStatusChanged(List items);

	/**
	 * 扫描失败条目列表
	 * 
	 * @param items
	 *            失败条目列表
	 */
	void onBatchError(List items);
}
