/*
 * Holds three task run conditions, Wi-Fi only, charging only and battery-OK only, and carries them
 * across Parcels. Each getter also has a second name (isWifiOnly, isChargingRequired,
 * isBatteryRequired) returning the same field. Booleans travel as ints, 1 or 0, in the order
 * battery, charging, Wi-Fi. The parcel constructor reads them back in that same order, and any int
 * other than 1 reads as false.
 */
package com.cmcm.cloud.task.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务信息
 */
public class TaskConfig implements Parcelable {
    /**
     * All three default to true, the most restrictive setting. reset() restores these values.
     */
    private boolean onlyWifi = true;
    private boolean onlyCharging = true;
    private boolean onlyBatteryOk = true;

    public TaskConfig() {

    }

    protected TaskConfig(Parcel in) {
        onlyBatteryOk = in.readInt()==1?true:false;
        onlyCharging = in.readInt() == 1?true:false;
        onlyWifi = in.readInt() == 1?true:false;
    }

    /**
     * Returns the config to the same state as new TaskConfig().
     */
    public void reset() {
        onlyWifi = true;
        onlyCharging = true;
        onlyBatteryOk = true;
    }


    public void setOnlyBatteryOk(boolean onlyBatteryOk) {
        this.onlyBatteryOk = onlyBatteryOk;
    }

    public void setOnlyCharging(boolean onlyCharging) {
        this.onlyCharging = onlyCharging;
    }

    public boolean isOnlyBatteryOk() {

        return onlyBatteryOk;
    }

    public boolean isBatteryRequired() {
        return isOnlyBatteryOk();
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public boolean isOnlyCharging() {
        return onlyCharging;
    }

    public boolean isChargingRequired() {
        return isOnlyCharging();
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public boolean isWifiOnly() {
        return isOnlyWifi();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "TaskConfig{" +
                "onlyBatteryOK=" + onlyBatteryOk +
                ", onlyCharging=" + onlyCharging +
                ", onlyWifi=" + onlyWifi +
                '}';
    }

    /**
     * Write order must match the parcel constructor, or flags land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(onlyBatteryOk?1:0);
        dest.writeInt(onlyCharging?1:0);
        dest.writeInt(onlyWifi?1:0);
    }

    public static final Creator CREATOR = new TaskConfigCreator();
}
