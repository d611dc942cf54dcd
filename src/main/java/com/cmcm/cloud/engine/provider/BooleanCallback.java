/*
 * Callback contract that takes an action string and an error flag and returns a boolean.
 */
package com.cmcm.cloud.engine.provider;

public interface BooleanCallback
{
    public boolean onResult(String action, boolean error);
}
