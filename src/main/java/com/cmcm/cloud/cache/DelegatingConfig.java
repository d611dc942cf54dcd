/*
 * Forwards each ConfigStore call to a wrapped store, so subclasses can add named accessors on top.
 * With a null wrapped store, writes are dropped and reads return fixed zero, false or null values.
 */
package com.cmcm.cloud.cache;

public class DelegatingConfig implements ConfigStore {
    /**
     * Set once in the constructor and may be null, which every method checks before forwarding.
     */
    private ConfigStore delegate = null;
    
    protected DelegatingConfig(ConfigStore delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // The null branch ignores defaultValue, so getInt("k", 5) with no delegate gives 0, not 5.
        return (delegate == null) ? 0 : delegate.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return (delegate == null) ? 0L : delegate.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return (delegate == null) ? null : delegate.getString(key, defaultValue);
    }

    @Override
    public boolean contains(String key) {
        return (delegate == null) ? false : delegate.contains(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return (delegate == null) ? false : delegate.getBoolean(key, defaultValue);
    }

    @Override
    public String getName() {
        return (delegate == null) ? null : delegate.getName();
    }

    @Override
    public void putInt(String key, int value) {
        // With no delegate the write is discarded, and later reads return the fixed fallback.
        if (delegate != null) {
            delegate.putInt(key, value);
        }
    }

    @Override
    public void putLong(String key, long value) {
        if (delegate != null) {
            delegate.putLong(key, value);
        }
    }
    
    @Override
    public void putString(String key, String value) {
        if (delegate != null) {
            delegate.putString(key, value);
        }
    }

    @Override
    public void putBoolean(String key, boolean value) {
        if (delegate != null) {
            delegate.putBoolean(key, value);
        }
    }

}
