/*
 * Window-state enum whose values, 1 for ACTIVE and 2 for INACTIVE, are sent as fstatus.
 */
package com.cmcm.quickpic.report;

/**
 * 窗口状态：open, close
 */
public enum WindowStatus {
    ACTIVE(1),INACTIVE(2);
    private int value;
    WindowStatus(int i) {
        this.value=i;
    }

    public int getValue() {
        return value;
    }
}
