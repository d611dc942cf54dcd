/*
 * Byte codes, 1 to 4, that ReportEvent stores as its page value.
 */
package com.cmcm.quickpic.report;

public enum PageType {
    QuickLoginWindow(1),//快速登录窗口
    NewGuildPage(2),//新手导流页面
    Get1000GbWindow(3),//获取1000g页面
    QuickSureWindow(4),//询问对话框是否退出快速登录；

    ;

    byte value;

    PageType(int value) {
        this.value = (byte) value;
    }
}
