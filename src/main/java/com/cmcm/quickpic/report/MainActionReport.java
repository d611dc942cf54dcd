/*
 * Sends one cmqp_main_action row per static report() call, carrying an action byte, album name,
 * source and target paths, and a count.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.common.report.ReportBase;

public class MainActionReport extends ReportBase {
    private MainActionReport() {
        setTableName("cmqp_main_action");
    }

    @Override
    protected void beforeSend() {
    }

    @Override
    public void reset() {
        // Every column is blanked with an empty string, including action and num, which report()
        // fills with a byte and an int.
        super.reset();
        set("action", "");
        set("album_name", "");
        set("path_before", "");
        set("path", "");
        set("num", "");
    }

    public static void report(byte action, String albumNamed, String fromPath, String toPath, int num) {
        MainActionReport report = new MainActionReport();
        report.set("action", action);
        report.set("album_name", albumNamed);
        report.set("path_before", fromPath);
        report.set("path", toPath);
        report.set("num", num);
        report.send();
    }
}
