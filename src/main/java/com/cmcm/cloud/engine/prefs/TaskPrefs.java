/*
 * Typed accessors for the auto-backup task's settings and statistics, over the ConfigStore that
 * SessionHolder supplies on the first getInstance call. Each accessor builds its key from a short
 * name with either the cmcloud_ prefix or the cmcloud_auto_backup_ prefix. It then reads or writes
 * that key through the get and put methods inherited from DelegatingConfig. Several methods are
 * second names for others and share their keys. The three condition setters mark the configuration
 * as changed, which decides where isAutoBackupChargingSwitch takes its answer from.
 */
package com.cmcm.cloud.engine.prefs;

import com.cmcm.cloud.cache.ConfigStore;
import com.cmcm.cloud.cache.DelegatingConfig;
import com.cmcm.cloud.engine.provider.BooleanCallback;
import com.cmcm.cloud.engine.provider.CallbackProvider;
import com.cmcm.cloud.engine.provider.SessionHolder;

/**
 * 自动备份任务的配置存储
 */
public class TaskPrefs extends DelegatingConfig {

    /**
     * Created lazily and never reset here, so later calls keep the store from the first session
     * lookup.
     */
    private static TaskPrefs instance = null;

    private TaskPrefs(ConfigStore configStore) {
        super(configStore);
    }

    /**
     * Synchronized so that two threads making the first call cannot build two instances.
     */
    public synchronized static TaskPrefs getInstance() {
        if (instance == null) {
            ConfigStore keyValProvider = SessionHolder.getSession();
            instance = new TaskPrefs(keyValProvider);
        }
        return instance;
    }

    /**
     * Example: "task_all_time" becomes "cmcloud_task_all_time".
     */
    private String withPrefix(String key) {
        return "cmcloud_" + key;
    }

    /**
     * Example: "switch" becomes "cmcloud_auto_backup_switch". That stays distinct from
     * withPrefix("auto_backup_switch_sync"), which is "cmcloud_auto_backup_switch_sync".
     */
    private String withAutoBackupPrefix(String key) {
        return "cmcloud_auto_backup_" + key;
    }

    /**
     * 重置 infoc 统计数据
     */
    public void resetInfocStats() {
        // Zeroes the five counters written by these setters. The infoc_task_end_* values are left
        // as they are.
        setInfocSuccess(0);
        setNfocFail(0);
        setInfocCode(0);
        setInfocNetType(0);
        setInfocNetStatus(0);
    }

    public long getLastTaskInfoReportTime() {
        // Returns 0 when no report time has been stored yet.
        return getLong(withPrefix("last_task_info_report_time"), 0);
    }

    public void setLastTaskInfoReportTime(long lastTaskInfoReportTime) {
        putLong(withPrefix("last_task_info_report_time"), lastTaskInfoReportTime);
    }

    /**
     * 上一次扫描终端的呢照片数目
     * @param last_time_scan_system_image_count
     */
    public void setLastScanSystemImageCount(int last_time_scan_system_image_count) {
        putInt(withPrefix("last_time_scan_system_image_count") , last_time_scan_system_image_count);
    }

    /**
     * 备份任务最后试运行时间
     * @param retryTime
     */
    public void setTaskLastRetryTime(long retryTime){
        // Shares this key with getTaskLastRetryTime, which returns 0 before the first write.
        putLong(withPrefix("task_last_retry_time"), retryTime);
    }


    /**
     * 是否需要上传用户头像
     * @param value
     */
    public void setNeedUploadUserAvatar(boolean value) {
        this.putBoolean("is_need_upload_user_avatar", value);
    }

    /**
     * 最后的规律时间
     * @param def
     * @return
     */
    public long getTaskLastRegularTime(long def) {
        // Unlike most getters here, the fallback comes from the caller. The key, including its
        // mixed case, is the same string setTaskLastRegularTime writes.
        return getLong(withPrefix("task_LAST_regular_time"), def);
    }

    /**
     * 1.终端当前照片总数；
     * @param local_picture_count
     */
    public void setLocalPictureCount(int local_picture_count) {
        putInt(withPrefix("local_picture_count"), local_picture_count);
    }

    /**
     * 当前备份开关状态是否已和服务端同步。
     * @param last_auto_backup_switch_sync
     */
    public void setAutoBackupSwitchSync(boolean last_auto_backup_switch_sync) {
        putBoolean(withPrefix("auto_backup_switch_sync"), last_auto_backup_switch_sync);
    }

    /**
     * 备份任务上一次运行时间
     * @return
     */
    public long getTaskLastRetryTime(){
        return getLong(withPrefix("task_last_retry_time"), 0);
    }

    /**
     * 任务完成照片数
     */
    public void setInfocTaskEndSucCount(int infocTaskEndSucCount) {
        // Uses the auto-backup prefix like the other infoc values, so getInfocTaskEndSucCount
        // reads it back with default 0.
        putInt(withAutoBackupPrefix("infoc_task_end_suc_count"), infocTaskEndSucCount);
    }

    /**
     * 备份任务最后规律时间
     * @param regularTime
     */
    public void setTaskLastRegularTime(long regularTime){
        putLong(withPrefix("task_LAST_regular_time"), regularTime);
    }

    /**
     * 备份开关状态
     * @param backup_switch
     */
    public void setBackupSwitch(boolean backup_switch) {
        putBoolean(withAutoBackupPrefix("switch"), backup_switch);
    }

    /**
     * Second name for setBackupSwitch. Both write cmcloud_auto_backup_switch, which isBackupSwitch
     * reads back.
     */
    public void setAutoBackupCloud(boolean backup_switch) {
        setBackupSwitch(backup_switch);
    }

    /**
     * 最近一次全部要比对时间
     * @return
     */
    public long getLastScanLocalScanAll(){
        return getLong(withPrefix("last_time_scan_local_scan_all"), 0);
    }

    public void setInfocSuccess(int infocSuccess) {
        putInt(withAutoBackupPrefix("infoc_success"), infocSuccess);
    }

    /**
     * 最近一次全部要比对时间
     * @param last_time_scan_local_scan_all
     */
    public void setLastScanLocalScanAll(long last_time_scan_local_scan_all){
        putLong(withPrefix("last_time_scan_local_scan_all"), last_time_scan_local_scan_all);
    }

    /**
     * Writes the same key as setLastScanLocalScanAll, which getLastScanLocalScanAll reads.
     */
    public void setLastScanTime(long last_time_scan_local_scan_all) {
        setLastScanLocalScanAll(last_time_scan_local_scan_all);
    }

    /**
     * 更新备份开关配置
     * @param has
     */
    public void setAutoBackupConfigChanged(boolean has) {
        putBoolean(withPrefix("auto_backup_config_changed"), has);
    }

    /**
     * 备份任务当前状态
     * @return
     */
    public int getTaskProcessStatus() {
        return getInt(withPrefix("task_process_status"), 0);
    }

    public void setNfocFail(int nfocFail) {
        putInt(withAutoBackupPrefix("nfoc_fail"), nfocFail);
    }

    public void setLastScanSystemImageMaxId(long last_time_scan_system_image_max_id) {
        putLong(withPrefix("last_time_scan_system_image_max_id"), last_time_scan_system_image_max_id);
    }

    /**
     * 移动流量备份开关
     * @param ignore_net
     */
    public void setIgnoreNet(boolean ignore_net) {
        // The changed flag is written before the value. Once any of the three condition setters
        // runs, isAutoBackupChargingSwitch stops consulting the external default.
        setAutoBackupConfigChanged(true);
        putBoolean(withAutoBackupPrefix("ignore_net"), ignore_net);
    }

    public void setMobileDataAllowed(boolean ignore_net) {
        setIgnoreNet(ignore_net);
    }

    /**
     * 任务完全运行时间
     * @return
     */
    public long getTaskAllTime(){
        return getLong(withPrefix("task_all_time"), 0);
    }

    public void setInfocCode(int infocCode) {
        putInt(withAutoBackupPrefix("infoc_code"), infocCode);
    }
    /**
     * 任务完全运行时间
     * @param allTime
     */
    public void setTaskAllTime(long allTime){
        putLong(withPrefix("task_all_time"), allTime);
    }

    /**
     * 省电模式开关
     * @param ignore_battery
     */
    public void setIgnoreBattery(boolean ignore_battery) {
        setAutoBackupConfigChanged(true);
        putBoolean(withAutoBackupPrefix("ignore_battery"), ignore_battery);
    }

    public void setLowBatteryPaused(boolean ignore_battery) {
        setIgnoreBattery(ignore_battery);
    }

    public long getFirstBackupTime() {
        return getLong(withPrefix("first_backup_time"), 0);
    }

    public void setInfocNetType(int infocNetType) {
        putInt(withAutoBackupPrefix("infoc_net_type"), infocNetType);
    }

    public void setLastReportUserPhotosTime(long last_report_user_photos_time) {
        putLong(withPrefix("last_report_user_photos_time"), last_report_user_photos_time);
    }

    /**
     * 充电备份开关
     * @param ignore_charge
     */
    public void setIgnoreCharge(boolean ignore_charge) {
        setAutoBackupConfigChanged(true);
        putBoolean(withAutoBackupPrefix("ignore_charge"), ignore_charge);
    }

    public void setChargingNotRequired(boolean ignore_charge) {
        setIgnoreCharge(ignore_charge);
    }

    public int getLocalPictureCount() {
        // Defaults to -1 rather than 0, so a count that was never stored can be told apart from a
        // stored zero.
        return getInt(withPrefix("local_picture_count"), -1);
    }

    public void setInfocNetStatus(int infocNetStatus) {
        putInt(withAutoBackupPrefix("infoc_net_status"), infocNetStatus);
    }

    public void setInfocTaskEndSucSize(long infocTaskEndSucSize) {
        putLong(withAutoBackupPrefix("infoc_task_end_suc_size"), infocTaskEndSucSize);
    }

    public void setFirstScanManagerStart(boolean start) {
        putBoolean(withPrefix("first_scan_manager_start"), start);
    }

    public long getLastReportUserPhotosTime() {
        return getLong(withPrefix("last_report_user_photos_time"), 0);
    }

    public void setInfocTaskEndStartTime(long infocTaskEndStartTime) {
        putLong(withAutoBackupPrefix("infoc_task_end_start_time"), infocTaskEndStartTime);
    }

    public void setHasTokenError(boolean has_token_error) {
        putBoolean(withPrefix("has_token_error"), has_token_error);
    }

    public int getTotalBackupCount() {
        return getInt(withPrefix("total_backup_count"), 0);
    }

    public boolean isAutoBackupSwitchSync() {
        return getBoolean(withPrefix("auto_backup_switch_sync"), false);
    }

    public boolean isBackupSwitch() {
        return getBoolean(withAutoBackupPrefix("switch"), false);
    }

    /**
     * Set when the next ScanManager start should not run the full scan; reading it in
     * ScanManager consumes it.
     */
    public boolean isSkipNextScan() {
        return getBoolean(withPrefix("skip_next_scan"), false);
    }

    public void setSkipNextScan(boolean skip_next_scan) {
        putBoolean(withPrefix("skip_next_scan"), skip_next_scan);
    }

    public boolean isAutoBackupConfigChanged() {
        return getBoolean(withPrefix("auto_backup_config_changed"), false);
    }
    public boolean isIgnoreNet() {
        return getBoolean(withAutoBackupPrefix("ignore_net"), false);
    }

    /**
     * The three alternate getters only forward to their ignore_* getters and share those getters'
     * keys and defaults.
     */
    public boolean isMobileDataAllowed() {
        return isIgnoreNet();
    }
    public boolean isIgnoreBattery() {
        return getBoolean(withAutoBackupPrefix("ignore_battery"), false);
    }

    public boolean isLowBatteryPaused() {
        return isIgnoreBattery();
    }
    public boolean isIgnoreCharge() {
        // Defaults to true, unlike the net and battery switches, which default to false.
        return getBoolean(withAutoBackupPrefix("ignore_charge"), true);
    }

    public boolean isChargingNotRequired() {
        return isIgnoreCharge();
    }
    /**
     * 充电备份开关：配置未改过时优先取外部提供的默认值
     */
    public boolean isAutoBackupChargingSwitch() {
        // Example: after setIgnoreNet(false) alone, the changed flag is true, so the result is
        // isIgnoreCharge(). That returns true, the default, since ignore_charge was never written.
        boolean result;
        if (isAutoBackupConfigChanged()) {
            result = isIgnoreCharge();
        } else {
            // Before any change, a registered BooleanCallback supplies the value, with default
            // true. The key is passed to the callback, not read from this store.
            BooleanCallback callback = CallbackProvider.get();
            if (callback != null) {
                result = callback.onResult("cmcloud_auto_backup_charging_switch_default_value", true);
            } else {
                // With no callback registered, falls back to the stored charge switch.
                result = isIgnoreCharge();
            }
        }
        return result;
    }
    public boolean isFirstScanManagerStart() {
        // Defaults to true, so it reads as a first start until false is stored.
        return getBoolean(withPrefix("first_scan_manager_start"), true);
    }
    public long getInfocTaskEndSucSize() {
        return getLong(withAutoBackupPrefix("infoc_task_end_suc_size"), 0);
    }
    public int getInfocTaskEndSucCount() {
        return getInt(withAutoBackupPrefix("infoc_task_end_suc_count"), 0);
    }
    public long getInfocTaskEndStartTime() {
        return getLong(withAutoBackupPrefix("infoc_task_end_start_time"), 0);
    }
    /**
     * 0 is both the default and what resetInfocStats stores, so a reset counter and one never
     * written read the same.
     */
    public int getInfocSuccess() {
        return getInt(withAutoBackupPrefix("infoc_success"), 0);
    }
    public int getNfocFail() {
        return getInt(withAutoBackupPrefix("nfoc_fail"), 0);
    }
    public int getInfocCode() {
        return getInt(withAutoBackupPrefix("infoc_code"), 0);
    }

    public int getInfocNetType() {
        return getInt(withAutoBackupPrefix("infoc_net_type"), 0);
    }
    public int getInfocNetStatus() {
        return getInt(withAutoBackupPrefix("infoc_net_status"), 0);
    }
}
