/*
 * Runtime exception whose attachment text CrashHandler appends to the crash log.
 */
package com.cmcm.quickpic.crash;

public class AttachmentException extends RuntimeException {
    private String attachment;

    public String getAttachment() {
        return this.attachment;
    }
}
