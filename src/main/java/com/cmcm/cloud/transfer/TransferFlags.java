package com.cmcm.cloud.transfer;

public class TransferFlags {
    /**
     * Shared by all processors. postData clears it after any failed post.
     */
    public static boolean stopAll = false;
    /** Whether uploads are sent to the alternate backup domain. */
    public static boolean ipFallbackActive = false;
}
