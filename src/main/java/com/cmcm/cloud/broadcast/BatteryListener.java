package com.cmcm.cloud.broadcast;

/**
 * Called while the receiver's listener list is locked. Levels are percentages.
 */
public interface BatteryListener {

	/**
	 * 电池电量变化
	 * @param oldLevel
	 * @param newLevel
	 */
	void onBatteryLevelChanged(int oldLevel,int newLevel);

	/**
	 * 连接充电线或断开充电
	 * @param isCharging
	 */
	void onChargingChanged(boolean isCharging);

}
