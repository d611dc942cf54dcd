/*
 * Holds one int constant, set to 2 in a static initializer.
 */
package com.cmcm.cloud.common;

public class Constants {

    public static final int VALUE;

    static {
        VALUE = 2;
    }

}
