/*
 * Sends one "cmqp_camerabubble" row per BubbleClickRecord, creating a fresh event for each report.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.core.report.BaseInfocReport;
import com.cmcm.quickpic.prefs.BubblePrefs;

public class CameraBubbleEvent extends BaseInfocReport {
    public CameraBubbleEvent() {
        super();
        setTableName("cmqp_camerabubble");
    }

    public static void report(BubbleClickRecord record) {
        CameraBubbleEvent e = buildEvent(record);
        e.commit();
    }

    /**
     * reset runs first, so every column has its zero default before the record's values overwrite
     * it.
     */
    private static CameraBubbleEvent buildEvent(BubbleClickRecord record) {
        CameraBubbleEvent e = new CameraBubbleEvent();
        e.reset();
        e.put("action_type", record.actionType);
        e.put("page", record.page);
        e.put("action", record.action);
        e.put("status", record.status);
        e.put("photos_num", record.photosNum);
        e.put("stay_time", record.stayTime);
        e.put("source", record.source);
        // Reported as 1 if the bubble has been clicked and 2 otherwise; 0 only appears from reset.
        e.put("bubble_is_click", BubblePrefs.getInstance(AppContext.getContext()).isBubbleClicked() ? 1 : 2);
        return e;
    }

    /**
     * Left empty because buildEvent puts every column itself.
     */
    @Override
    protected void fillData() {
    }

    @Override
    public void reset() {
        super.reset();
        put("action_type", 0);
        put("page", 0);
        put("action", 0);
        put("status", 0);
        put("photos_num", 0);
        put("stay_time", 0);
        put("source", 0);
        put("bubble_is_click", 0);
    }
}
