package com.cmcm.cloud.net.transfer;

/**
 * 传输状态监听器（进度、速度）
 * 
 */
public interface TransferListener {

	/**
	 * 开始数据传输
	 * 
	 */
	public void onStart();

	/**
	 * 速度更新
	 * 
	 * @param speed
	 */
	public void onUpdate(long speed);

	/**
	 * 传输进度
	 * 
	 * @param current
	 * @param total
	 */
	public void onProgress(long current, long total);
}
