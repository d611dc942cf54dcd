/*
 * Sends cmqp_main_status_b on a fresh instance per call. It translates the display mode, an
 * extended-mode flag and a page order into byte codes before reporting. reset does the base reset
 * and then writes empty strings under the three keys.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.sync.BaseReport;

/**
 * 相册状态2 cmqp_main_status_b字段
 *
 mode
 mode_ex
 page_order
 */
public class MainStatusBReport extends BaseReport {
    /**
     * An instance field, not a constant, so each object holds its own copy of the name.
     */
    private String eventName = "cmqp_main_status_b";
    private MainStatusBReport() {

        setEventName(eventName);
    }

    /**
     * mode: 0→1, 1→2, 2→4, 3→3
     * mode_ex: true→1, false→2
     * page_order: 1、2→1, 3、4→2, 5、6→3
     */
    public static void report(int mode,boolean modeEx,int page_order) {

        MainStatusBReport statusBReport = new MainStatusBReport();
        // A mode outside 0 to 3 matches no case, so the mode key is not put at all.
        switch (mode) {
            case 0:
                statusBReport.put("mode", (byte) 1);
                break;
            case 1:
                statusBReport.put("mode", (byte) 2);
                break;
            case 2:
                statusBReport.put("mode", (byte) 4);
                break;
            case 3:
                statusBReport.put("mode", (byte) 3);
                break;
        }
        statusBReport.put("mode_ex", (byte) (modeEx ? 1 : 2));

        // Pages are grouped in pairs; a value such as 0 or 7 matches nothing, and page_order is
        // left out of the event.
        switch (page_order) {
            case 1:
            case 2:
                statusBReport.put("page_order", (byte) 1);
                break;
            case 3:
            case 4:
                statusBReport.put("page_order", (byte) 2);
                break;
            case 5:
            case 6:
                statusBReport.put("page_order", (byte) 3);
                break;
        }

        statusBReport.report();
    }

    @Override
    protected void buildParams() {

    }

    @Override
    public void reset() {
        super.reset();

        put("mode", "");
        put("mode_ex", "");
        put("page_order", "");
    }
}
