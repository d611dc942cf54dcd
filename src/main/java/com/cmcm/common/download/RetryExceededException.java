/*
 * Checked exception with a fixed message, declared by RetryTask.execute.
 */
package com.cmcm.common.download;

public class RetryExceededException extends Exception {

    public RetryExceededException() {
        super("Maximum retry exceeded");
    }
}
