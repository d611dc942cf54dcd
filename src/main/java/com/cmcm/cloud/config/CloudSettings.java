/*
 * Wraps the single CloudPreferences instance as a ConfigStore and adds typed getters and setters
 * for fixed keys. Every ConfigStore method forwards unchanged to that instance, so each named
 * accessor only picks a key and a default value. The first call to getInstance builds the wrapper
 * from the context that QuickApp.getAppContext returns, and later calls reuse it. Values live in
 * the same store as anything else read or written through CloudPreferences under the same keys.
 */
package com.cmcm.cloud.config;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.cloud.cache.ConfigStore;

public class CloudSettings implements ConfigStore {

	private static CloudSettings instance = null;
	/**
	 * Set once in the constructor, and every ConfigStore method here dereferences it.
	 */
	private CloudPreferences preferences = null;

	@Override
	public String getName() {
		return this.preferences.getName();
	}

	@Override
	public boolean contains(String key) {
		return this.preferences.contains(key);
	}

	@Override
	public int getInt(String key, int defValue) {
		return this.preferences.getInt(key, defValue);
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return this.preferences.getBoolean(key, defValue);
	}

	@Override
	public String getString(String key, String defValue) {
		return this.preferences.getString(key, defValue);
	}

	@Override
	public long getLong(String key, long defValue) {
		return this.preferences.getLong(key, defValue);
	}

	@Override
	public void putInt(String key, int value) {
		this.preferences.putInt(key, value);
	}

	@Override
	public void putLong(String key, long value) {
		this.preferences.putLong(key, value);
	}

	@Override
	public void putString(String key, String value) {
		this.preferences.putString(key, value);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		this.preferences.putBoolean(key, value);
	}

	/**
	 * Returned by getLoginLastAddress when no address has been stored.
	 */
	private String blankValue = "";

	/**
	 * Goes through CloudPreferences.getInstance, so a CloudPreferences built earlier with another
	 * context is reused as it is.
	 */
	private CloudSettings() {
		preferences = CloudPreferences.getInstance(QuickApp.getAppContext());
	}

	/**
	 * Synchronized so that two threads calling at once cannot create two wrappers.
	 */
	public static synchronized CloudSettings getInstance() {
		if (instance == null)
			instance = new CloudSettings();

		return instance;
	}

	public void setPhotoTrimAutoBackupFirstDone(boolean isFirstDone) {
		putBoolean("photo_trim_auto_backup_first_done", isFirstDone);
	}

	public void setAutoBackupSwitchLastDownloadTime(long time) {
		putLong("cmcm_cloud_autobackup_switch_last_download_time", time);
	}

	public long getAutoBackupSwitchLastDownloadTime() {
		// Returns -1 when no time is stored, which keeps "never set" apart from a stored 0.
		return getLong("cmcm_cloud_autobackup_switch_last_download_time", -1);
	}

	public void setRecentTimeLinePanelSource(int action) {
		putInt("recent_time_line_panel_source", action);
	}

	public int getRecentTimeLinePanelSource() {
		return getInt("recent_time_line_panel_source", 0);
	}

	public void setNotificationFirstShow(boolean isFirstShow) {
		putBoolean("phototrim_auto_backup_notification_first_show", isFirstShow);
	}

	public boolean isNotificationFirstShow() {
		// Defaults to true, so the notification counts as a first show until false is stored.
		return getBoolean("phototrim_auto_backup_notification_first_show", true);
	}

	public void setPhotoTrimBackupNewIds(String ids) {
		putString("photo_trim_backup_new_backupp_ids", ids);
	}

	public int getDailyReportLastDay() {
		// Returns -1 when no day has been stored.
		return getInt("phototrim_autobackup_daily_report_last_day", -1);
	}

	public void setDailyReportLastDay(int date) {
		putInt("phototrim_autobackup_daily_report_last_day", date);
	}

	public void setLoginLastAddress(String address) {
		putString("com.alterel.LOGIN_LAST_ADDRESS", address);
	}

	public String getLoginLastAddress() {
		return getString("com.alterel.LOGIN_LAST_ADDRESS", blankValue);
	}

	public void setUtmMedium(String medium) {
		putString("cmcm_utm_medium", medium);
	}

	public String getUtmMedium() {
		// Returns the string "0", not an empty string, when no medium has been stored.
		return getString("cmcm_utm_medium", "0");
	}

	public void setQuickPicInstallFromCm(boolean value) {
		putBoolean("key_quick_pic_install_from_cm", value);
	}

	public boolean isQuickPicInstallFromCm() {
		return getBoolean("key_quick_pic_install_from_cm", false);
	}

	public void setQuickPicInstallFromCm10g(boolean value) {
		putBoolean("key_quick_pic_install_from_cm_10g", value);
	}
	
	public boolean isQuickPicInstallFromCm10g() {
		return getBoolean("key_quick_pic_install_from_cm_10g", false);
	}
	
	public void setQuickPicInstallFromPhotoGrid(boolean value) {
		putBoolean("key_quick_pic_install_from_photo_grid", value);
	}
	
	public boolean isQuickPicInstallFromPhotoGrid() {
		return getBoolean("key_quick_pic_install_from_photo_grid", false);
	}
	
	public boolean isOnionNotificationShow() {
		return getBoolean("onion_notification_show", false);
	}
	
	public void setOnionNotificationShow(boolean value) {
		putBoolean("onion_notification_show", value);
	}
	
	public boolean isOnionDownloadStarted() {
		return getBoolean("onion_download_started", false);
	}
	
	public void setOnionDownloadStarted(boolean value) {
		putBoolean("onion_download_started", value);
	}
	
	public void setFromQuickPicToSystem(boolean value) {
		putBoolean("is_from_quick_pic_to_system", value);
	}
	
	public boolean isFromQuickPicToSystem() {
		return getBoolean("is_from_quick_pic_to_system", false);
	}
	
	public long getLastReportNetContionTime() {
		return getLong("cmcm_cloud_last_report_net_contion_time", 0);
	}
	
	public void setLastReportNetContionTime(long time) {
		putLong("cmcm_cloud_last_report_net_contion_time", time);
	}
	
	public void setShareTipsNeedShow(boolean value) {
		putBoolean("cmcm_cloud_share_1000gb_tips_need_show", value);
	}
	
	public boolean isShareTipsNeedShow() {
		return getBoolean("cmcm_cloud_share_1000gb_tips_need_show", false);
	}
	
	public void setShareTipsError(int error) {
		putInt("cmcm_cloud_share_1000gb_tips_error", error);
	}
	
	public int getShareTipsError() {
		return getInt("cmcm_cloud_share_1000gb_tips_error", 0);
	}
	
	public void setShareTipsFrom(byte from) {
		// The byte widens to an int for storage, so -3 is stored as -3.
		putInt("cmcm_cloud_share_1000gb_tips_from", from);
	}
	
	public byte getShareTipsFrom() {
		// The cast keeps only the low 8 bits. A stored 200 comes back as -56, while values written
		// through setShareTipsFrom come back unchanged.
		return (byte) getInt("cmcm_cloud_share_1000gb_tips_from", 0);
	}
	
	public void setAutoBackTipsNoLongerShow(boolean value) {
		putBoolean("auto_back_tips_no_longer_show", value);
	}
	
	public boolean isAutoBackTipsNoLongerShow() {
		return getBoolean("auto_back_tips_no_longer_show", false);
	}
	
	public void setShareIntroNeedShow(boolean value) {
		putBoolean("cmcm_cloud_share_intro_need_show", value);
	}
	
	public boolean isShareIntroNeedShow() {
		// Defaults to true, unlike the two other tip flags here, which default to false.
		return getBoolean("cmcm_cloud_share_intro_need_show", true);
	}
	
	public void setSpaceNeedAdd(long add) {
		putLong("cmcm_cloud_space_need_add", add);
	}
	
	public long getSpaceNeedAdd() {
		return getLong("cmcm_cloud_space_need_add", 0);
	}
	
	public void setCameraPhotoNumber(long number) {
		putLong("camera_photo_number", number);
	}
	
	public long getCameraPhotoNumber() {
		return getLong("camera_photo_number", 0);
	}
	
	public void setGoogleWalletPayOutOfTime(boolean value){
		putBoolean("key_google_wallet_pay_out_of_time",value);
	}
}
