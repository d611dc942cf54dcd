package com.cmcm.cloud.base.util;

/**
 * One reading of the battery: whether it is charging, and its level out of scale.
 */
public class BatteryInfo {
    public boolean charging;
    public int level;
    public int scale;
}
