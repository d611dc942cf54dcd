/*
 * Sends "cmqp_recentphotos" rows and holds static state for the recent photos panel. report builds
 * a fresh row each call. The status column is 1 while the first-time recent tips flag is set and 2
 * after that. The static enabled flag and page source are only set and read through their
 * accessors; report reads neither. The panel source setting is stored in CloudSettings.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.core.report.BaseInfocReport;

public class RecentPhotosEvent extends BaseInfocReport {
    private static byte pageSource = 0;
    private static boolean enabled = false;

    /**
     * Stores the value in CloudSettings, where getCloudState reads it back.
     */
    public static void setConfigByte(byte value) {
        CloudSettings.getInstance().setRecentTimeLinePanelSource(value);
    }

    public RecentPhotosEvent() {
        super();
        setTableName("cmqp_recentphotos");
    }

    /**
     * reset runs first, so any column not written below keeps its default; the status default is
     * 2.
     */
    public static void report(byte action_type, byte page, byte action,
                              int photos_num, byte stay_time, int click_which,
                              String photos_source, byte source, int photos_small_num) {
        RecentPhotosEvent e = new RecentPhotosEvent();
        e.reset();
        e.put("action_type", action_type);
        e.put("page", page);
        e.put("action", action);
        if (QuickPicPreferences.getInstance().isFirstTimeShowRecentTips()) {
            e.put("status", (byte) 1);
        } else {
            e.put("status", (byte) 2);
        }
        e.put("photos_num", photos_num);
        e.put("stay_time", (byte) stay_time);
        e.put("click_which", click_which);
        e.put("photos_source", photos_source);
        e.put("source", source);
        e.put("photos_small_num", photos_small_num);
        e.commit();
    }

    private static byte defaultAction = 0;

    public static void setEnabled(boolean enabled) {
        RecentPhotosEvent.enabled = enabled;
    }

    public static void setPageSource(byte value) {
        pageSource = value;
    }

    /**
     * Has the same effect as setPageSource.
     */
    public static void setScene(byte value) {
        setPageSource(value);
    }

    /**
     * Narrows the stored setting to a byte.
     */
    public static byte getCloudState() {
        byte state = (byte)
                CloudSettings.getInstance().getRecentTimeLinePanelSource();
        return state;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static byte getPageSource() {
        return pageSource;
    }

    @Override
    protected void fillData() {
    }

    @Override
    public void reset() {
        super.reset();
        put("action_type", (byte) 0);
        put("page", (byte) 0);
        put("action", (byte) 0);
        put("status", (byte) 2);
        put("photos_num", 0);
        put("stay_time", 0);
        put("click_which", 0);
        put("photos_source", "");
        put("source", 0);
        put("photos_small_num", 0);
    }
}
