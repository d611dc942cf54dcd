/*
 * Window-kind enum whose values, 1 for ALBUMWIN and 2 for FLOATWIN, are sent as ftype.
 */
package com.cmcm.quickpic.report;

/**
 * 窗口类型：相册，悬浮窗
 */
public enum WindowType {
    ALBUMWIN(1),FLOATWIN(2);
    private int value;
    WindowType(int i) {
        this.value=i;
    }

    public int getValue() {
        return value;
    }
}
