/*
 * Key-value settings contract with typed getters that fall back to a caller-supplied default,
 * typed setters, a key-presence check and a store name.
 */
package com.cmcm.cloud.cache;

public interface ConfigStore {
    int getInt(String key, int defaultValue);
    
    long getLong(String key, long defaultValue);
    
    String getString(String key, String defaultValue);
    
    boolean contains(String key);
    
    boolean getBoolean(String key, boolean defaultValue);
    
    String getName();

    void putInt(String key, int value);
    
    void putLong(String key, long value);
    
    void putString(String key, String value);
    
    void putBoolean(String key, boolean value);

}
