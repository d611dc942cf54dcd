package com.cmcm.quickpic.report;

import com.cmcm.cloud.sync.BaseReport;

/**
 * The folder page as the user browses it: how many folders it shows, whether the flat view
 * (every folder listed) is on, and the sort field of the folder list.
 */
public class FolderReport extends BaseReport {

    private int folderCount;
    private boolean flatView;
    private int sortField;

    private FolderReport() {
        setTableName("cmqp_folder");
    }

    /**
     * Each call builds a new report and sends it at once.
     */
    public static void report(int folderCount, boolean flatView, int sortField) {
        FolderReport report = new FolderReport();
        report.folderCount = folderCount;
        report.flatView = flatView;
        report.sortField = sortField;
        report.report();
    }

    @Override
    protected void buildParams() {
        put("folder_num", folderCount);
        put("is_flat", flatView ? 1 : 0);
        put("sort", sortField);
    }
}
