package com.cmcm.quickpic.report;

import com.cmcm.cloud.common.report.ReportBase;

/**
 * The PAGE_, ACTION_ and STATUS_ constants are the byte codes for the page, action and status
 * columns. report() takes one of each, and code 0 of each is the reset default.
 */
public class CloudEventReport extends ReportBase {
    public static byte PAGE_0 = 0x0;//Backup photos page.
    public static byte PAGE_1 = 0x1;//Set password page.
    public static byte PAGE_2 = 0x2;//Patterns changing page.
    public static byte PAGE_3 = 0x3;//Backup user type page, after backup, payment guide page, verification failure page, etc.
    public static byte PAGE_4 = 0x4;//Password float layer with share link page.(New)
    public static byte PAGE_5 = 0x5;//Cloud share page.
    public static byte PAGE_6 = 0x6;//Photo details page.
    public static byte PAGE_7 = 0x7;//Password float layer without share link page.(New)
    public static byte PAGE_8 = 0x8;//Backup page, share page, picture page, two levels menu popup window，etc. 
    public static byte PAGE_9 = 0x9;//the interface of backup to download.
    public static byte PAGE_10 = 0xA;//Backup page, clicking the download page.
    public static byte PAGE_11 = 0xB;//Sharing top menu, settings page, user guide page, etc.
    public static byte PAGE_12 = 0xC;//Three main page, sharing page, manage folder page.
    public static byte PAGE_13 = 0xD;//new or first use the password page
    public static byte PAGE_14 = 0xE;//账号管理入口--主界面二级菜单
    public static byte PAGE_15 = 0xF;//QuickPic 服务设置界面

    public static byte ACTION_0 = 0x0;//point to backup menu.
    public static byte ACTION_1 = 0x1;//Click on backup menu.
    public static byte ACTION_2 = 0x2;//Selecting photo.
    public static byte ACTION_3 = 0x3;//Sliding the bottom page.
    public static byte ACTION_4 = 0x4;//Recycle icon.（click）
    public static byte ACTION_5 = 0x5;//Recycle page.
    public static byte ACTION_6 = 0x6;//Share.（click）
    public static byte ACTION_7 = 0x7;//Popup window shared by second-level menu in picture page.
    public static byte ACTION_8 = 0x8;//Share page.
    public static byte ACTION_9 = 0x9;//Backup(click).
    public static byte ACTION_10 = 0xA;//Download(click).
    public static byte ACTION_11 = 0xB;//Sliding the top.
    public static byte ACTION_12 = 0xC;//Tap the photo to show the attention shared.
    public static byte ACTION_13 = 0xD;//点击更多按钮
    public static byte ACTION_14 = 0xE;//点击新增共享按钮
    public static byte ACTION_15 = 0xF;//click item

    /**
     * Codes 0 to 7 are the only status values defined here. STATUS_0 is the value reset writes.
     */
    public static byte STATUS_0 = 0x0;//Undefined status.
    public static byte STATUS_1 = 0x1;//Sucess.
    public static byte STATUS_2 = 0x2;//Fail.
    public static byte STATUS_3 = 0x3;//Cancel.
    public static byte STATUS_4 = 0x4;//Operation.
    public static byte STATUS_5 = 0x05;//Get a reward.
    public static byte STATUS_6 = 0x06;//Redemption code redemption.
    public static byte STATUS_7 = 0x07;//Exclusive User Get a reward.

    /**
     * Every instance writes to the cmqp_cmcloud table.
     */
    public CloudEventReport() {
        setTableName("cmqp_cmcloud");
    }

    /**
     * Each call builds a new report, sets all three columns, and sends at once. No state is shared
     * between calls.
     */
    public static void report(byte page, byte action, byte status) {
        CloudEventReport report = new CloudEventReport();
        report.setPage(page);
        report.setAction(action);
        report.setStatus(status);
        report.send();
    }

    /**
     * This is empty because the setters write their columns directly, so nothing is derived at
     * send time.
     */
    @Override
    protected void beforeSend() {
    }

    public void setPage(byte page) {
        set("page", page);
    }

    public void setAction(byte action) {
        set("action", action);
    }

    /**
     * The base reset runs first. Then page, action and status are set back to code 0, so a reused
     * report never carries old codes.
     */
    @Override
    public void reset() {
        super.reset();
        setPage(PAGE_0);
        setAction(ACTION_0);
        setStatus(STATUS_0);
    }

    public void setStatus(byte status) {
        set("status", status);
    }
}
