/*
 * Commits one "cmqp_poppage" row per call. The column named page holds the firstTime argument, and
 * times holds how often the five-star dialog has been shown.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.core.report.BaseInfocReport;

public class PopPageEvent extends BaseInfocReport {
    public PopPageEvent() {
        super();
        setTableName("cmqp_poppage");
    }

    /**
     * reset runs first so every column starts at 0 before the values are written.
     */
    public static void report(byte action_type, byte firstTime, byte button) {
        PopPageEvent e = new PopPageEvent();
        e.reset();
        e.put("action_type", action_type);
        e.put("page", firstTime);
        e.put("click", button);
        e.put("times", QuickPicPreferences.getInstance().getFiveStarDialogShowCount());
        e.commit();
    }

    @Override
    protected void fillData() {
    }

    @Override
    public void reset() {
        super.reset();
        put("action_type", (byte) 0);
        put("page", (byte) 0);
        put("click", (byte) 0);
        put("times", (byte) 0);
    }
}
