/*
 * Byte codes for the page a bubble report comes from, starting at 1.
 */
package com.cmcm.quickpic.report;

public enum PageSource {
    CaneraPage((byte)1), Bubble((byte)2), BigPhoto((byte)3) ,BigPhotoMenu((byte) 4),SettingBrowser((byte) 5);
    byte code;
    PageSource(byte code) {
        this.code = code;
    }
}
