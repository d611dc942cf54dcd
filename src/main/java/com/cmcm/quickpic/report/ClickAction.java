package com.cmcm.quickpic.report;

/**
 * Codes are narrowed to byte when stored, and all of them fit. ReportEvent writes them to the
 * action column.
 */
public enum ClickAction {
    Default(0),//未设置
    ClickRegiest(1),//注册情况
    ClickSkip(2),//跳过情况
    ClickBack(3),//快速登录窗口，退出情况
    ClickSureAtQuitWindow(4),//询问退出窗口：点击是
    ClickdismissAtQuitWindow(5),//询问退出窗口：点击否
    ClickBackAtQuitWindow(6),//询问退出窗口：退出
    ClickGoodAt1000GbWindow(7),//获取1000G窗口：点击好
    ClickKnowAt1000GbWindow(8),//获取1000G窗口：点击知道
    ClickBackAt1000GbWindow(9),//获取1000G窗口：退出
    ClickBackAtQuickLogin(10),//快速登录窗口：退出
    ClickLoginAtQuickLogin(11);//快速登录窗口：登录

    /**
     * This is package-private so ReportEvent can read it.
     */
    byte value;

    ClickAction(int value) {
        this.value = (byte) value;
    }


}
