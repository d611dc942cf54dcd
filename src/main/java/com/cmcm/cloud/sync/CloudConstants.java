/*
 * Holds one public, static, non-final string prefix named for keys.
 */
package com.cmcm.cloud.sync;

public class CloudConstants {
    public static String keyPrefix = "cmqp_";
}
