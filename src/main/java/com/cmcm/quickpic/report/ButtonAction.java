/*
 * Byte codes for dialog button outcomes; Default, code 0, means no button.
 */
package com.cmcm.quickpic.report;

public enum ButtonAction {
    Default((byte)0), ClickOK((byte)1), ClickCancel((byte)2), OperateSuccess((byte)3), OperateFailed((byte)4), ClickRetry((byte)5), ClickCancel2((byte) 6);
    byte code;

    ButtonAction(byte code) {
        this.code = code;
    }
}
