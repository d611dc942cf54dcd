/*
 * Checked exception thrown by EngineEntry getters when a required service is not connected.
 */
package com.cmcm.cloud.engine.binding;

public class EngineUnavailableException extends Exception {
    private int errorCode = 0;

    public EngineUnavailableException(int code) {
        super("engine is not available. ");
        errorCode = code;
    }
}
