/*
 * Contract for checking whether a stored key matches a given value.
 */
package com.cmcm.cloud.engine.provider;

public interface SettingsStore
{
    public boolean matchValue(String key, String value);
}
