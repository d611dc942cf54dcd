/*
 * Sends one cmqp_cm_cloud_status row per call to the static report(), carrying four byte flags
 * supplied by the caller. The private constructor leaves report() as the only way to build one,
 * and reset() zeroes the same four columns as bytes.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.common.report.ReportBase;

public class CloudStatusReport extends ReportBase {
    private CloudStatusReport() {
        setTableName("cmqp_cm_cloud_status");
    }

    @Override
    protected void beforeSend() {
    }

    @Override
    public void reset() {
        super.reset();
        set("hide_users", (byte) 0);
        set("password_users", (byte) 0);
        set("auto_backup_users", (byte) 0);
        set("user_status", (byte) 0);
    }

    public static void report(byte hide_users, byte password_users, byte auto_backup_users, byte user_status) {
        CloudStatusReport report = new CloudStatusReport();
        report.set("hide_users", hide_users);
        report.set("password_users", password_users);
        report.set("auto_backup_users", auto_backup_users);
        report.set("user_status", user_status);
        report.send();
    }
}
