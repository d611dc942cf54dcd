/*
 * Static holder for one SettingsStore, null until it is set; both get and set synchronize on the
 * class.
 */
package com.cmcm.cloud.engine.provider;

public class SettingsHolder
{
    private static SettingsStore settings = null;
    
    public synchronized static SettingsStore getSettings()
    {
        return settings;
    }
    
    public synchronized static void setSettings(SettingsStore data)
    {
        settings = data;
    }
}
