/*
 * Singleton facade over CloudSettings that names and types the cloud-related keys: version codes,
 * report timestamps, the first launch time, the camera-info-reported flag and the rule camera
 * path. Every method reads or writes CloudSettings.getInstance() directly, so this class holds no
 * values of its own. Many methods forward to another getter or setter, so both names share one
 * key. Startup reporting relies on two defaults here: 0 for the app start time and -1 for the last
 * media scan report time.
 */
package com.cmcm.quickpic.prefs;

import com.cmcm.cloud.config.CloudSettings;

public class CloudPrefs {
	/**
	 * volatile, so the double-checked lock in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile CloudPrefs instance;

	/**
	 * The unsynchronized check skips the lock once the instance exists. The second check inside
	 * the lock stops two threads that both saw null from each creating one.
	 */
	public static CloudPrefs getInstance() {
		if (instance == null) {
			synchronized (CloudPrefs.class) {
				if (instance == null) {
					instance = new CloudPrefs();
				}
			}
		}
		return instance;
	}

	public void setPreVersion(int value) {
		CloudSettings.getInstance().putInt("cmcloud_pre_version", value);
	}

	/**
	 * Writes cmcloud_pre_version, the same key as setPreVersion.
	 */
	public void setDefaultVersion(int value) {
		setPreVersion(value);
	}

	public void setLastServiceActiveReportTime(long value) {
		CloudSettings.getInstance().putLong(
				"cmcloud_last_service_active_report_time", value);
	}

	public void setLastDefaultReportTime(long value) {
		setLastServiceActiveReportTime(value);
	}

	public void setRuleCameraPath(String rulePath) {
		CloudSettings.getInstance().putString("cmcloud_qp_rule_camera_path",
				rulePath);
	}

	/**
	 * The suffix is appended to the key, so each suffix gets its own timestamp. For example,
	 * suffix _wifi stores under cmcloud_qp_last_time_report_sync_cancel_wifi, and a null suffix
	 * becomes the text null.
	 */
	public void setLastSyncCancelReportTime(String suffix, long value) {
		CloudSettings.getInstance().putLong(
				"cmcloud_qp_last_time_report_sync_cancel" + suffix, value);
	}

	/**
	 * Uses the sync-cancel key with the same suffix rule, not a separate key.
	 */
	public void setLastStartTime(String suffix, long value) {
		setLastSyncCancelReportTime(suffix, value);
	}

	public void setCameraInfoReported(boolean reported) {
		CloudSettings.getInstance().putBoolean(
				"cmcloud_is_camera_info_reported", reported);
	}

	public long getLastServiceActiveReportTime() {
		return CloudSettings.getInstance().getLong(
				"cmcloud_last_service_active_report_time", 0L);
	}

	public long getLastDefaultReportTime() {
		return getLastServiceActiveReportTime();
	}

	public long getLastSyncCancelReportTime(String suffix) {
		return CloudSettings.getInstance().getLong(
				"cmcloud_qp_last_time_report_sync_cancel" + suffix, 0L);
	}

	public long getLastStartTime(String suffix) {
		return getLastSyncCancelReportTime(suffix);
	}

	public void setPreVersionUi(int value) {
		CloudSettings.getInstance().putInt("cmcloud_pre_version_ui", value);
	}

	public void setActiveVersion(int value) {
		setPreVersionUi(value);
	}

	public void setLastServiceActiveReportTimeUi(long value) {
		CloudSettings.getInstance().putLong(
				"cmcloud_last_service_active_report_time_ui", value);
	}

	public void setLastActiveReportTime(long value) {
		setLastServiceActiveReportTimeUi(value);
	}

	/**
	 * Same suffix scheme as the cancel time, under the sync_success key.
	 */
	public void setLastSyncSuccessReportTime(String suffix, long value) {
		CloudSettings.getInstance().putLong(
				"cmcloud_qp_last_time_report_sync_success" + suffix, value);
	}

	public void setLastSuccessTime(String suffix, long value) {
		setLastSyncSuccessReportTime(suffix, value);
	}

	public int getPreVersion() {
		return CloudSettings.getInstance().getInt("cmcloud_pre_version", 0);
	}

	public int getLastServerVersionCode() {
		return getPreVersion();
	}

	public long getLastSyncSuccessReportTime(String suffix) {
		return CloudSettings.getInstance().getLong(
				"cmcloud_qp_last_time_report_sync_success" + suffix, 0L);
	}

	public long getLastSuccessTime(String suffix) {
		return getLastSyncSuccessReportTime(suffix);
	}

	public void setAppStartTime(long value) {
		CloudSettings.getInstance().putLong("cmcloud_app_start_time", value);
	}

	/**
	 * Same suffix scheme as the cancel time, under the sync_fail key.
	 */
	public void setLastSyncFailReportTime(String suffix, long value) {
		CloudSettings.getInstance().putLong(
				"cmcloud_qp_last_time_report_sync_fail" + suffix, value);
	}

	public void setLastErrorTime(String suffix, long value) {
		setLastSyncFailReportTime(suffix, value);
	}

	public long getLastServiceActiveReportTimeUi() {
		return CloudSettings.getInstance().getLong(
				"cmcloud_last_service_active_report_time_ui", 0L);
	}

	public long getLastActiveReportTime() {
		return getLastServiceActiveReportTimeUi();
	}

	public long getLastSyncFailReportTime(String suffix) {
		return CloudSettings.getInstance().getLong(
				"cmcloud_qp_last_time_report_sync_fail" + suffix, 0L);
	}

	public long getLastErrorTime(String suffix) {
		return getLastSyncFailReportTime(suffix);
	}

	public void setLastMediaScanReportedTime(long value) {
		CloudSettings.getInstance().putLong(
				"cmcloud_last_media_scan_info_reported_time", value);
	}

	public int getPreVersionUi() {
		return CloudSettings.getInstance().getInt("cmcloud_pre_version_ui", 0);
	}

	public int getLastVersionCode() {
		return getPreVersionUi();
	}

	/**
	 * Returns 0 until recordAppStartTime stores a value; StartupTask treats 0 or less as not yet
	 * recorded.
	 */
	public long getAppStartTime() {
		return CloudSettings.getInstance().getLong("cmcloud_app_start_time", 0L);
	}

	public boolean isCameraInfoReported() {
		return CloudSettings.getInstance().getBoolean(
				"cmcloud_is_camera_info_reported", false);
	}

	/**
	 * Defaults to -1, so StartupTask's first week check computes now minus -1 and passes.
	 */
	public long getLastMediaScanReportedTime() {
		return CloudSettings
				.getInstance()
				.getLong("cmcloud_last_media_scan_info_reported_time",
						-1L);
	}

	/**
	 * Returns an empty string, not null, when no path is stored.
	 */
	public String getRuleCameraPath() {
		return CloudSettings.getInstance().getString(
				"cmcloud_qp_rule_camera_path", "");
	}

}
