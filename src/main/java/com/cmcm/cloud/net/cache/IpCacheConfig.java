/*
 * A process-wide singleton that stores network settings in a named SharedPrefsConfig file. The
 * ConfigStore methods delegate straight to that store. Typed helpers read and write a general IP
 * cache string, a transfer cache string and a last-check time for each, under fixed keys. The
 * string getters default to empty and the time getters default to 0 when nothing was stored.
 */
package com.cmcm.cloud.net.cache;

import com.cmcm.cloud.cache.ConfigStore;
import com.cmcm.cloud.cache.SharedPrefsConfig;
import com.cmcm.cloud.common.context.AppContext;

public class IpCacheConfig implements ConfigStore {

	/**
	 * Created lazily by getInstance and then reused for the life of the process.
	 */
	private static IpCacheConfig instance = null;
	private SharedPrefsConfig prefs;

	private IpCacheConfig() {
		// The preferences store is opened with the application context, so AppContext must already
		// hold a context on the first getInstance call.
		prefs = new SharedPrefsConfig("cmcloud_network_config",
				AppContext.getContext());
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances with separate store
	 * wrappers.
	 */
	public static synchronized IpCacheConfig getInstance() {
		if (null == instance) {
			instance = new IpCacheConfig();
		}
		return instance;
	}

	@Override
	public int getInt(String name, int defaultValue) {
		return prefs.getInt(name, defaultValue);
	}

	@Override
	public long getLong(String name, long defaultValue) {
		return prefs.getLong(name, defaultValue);
	}

	@Override
	public String getString(String name, String defaultValue) {
		return prefs.getString(name, defaultValue);
	}

	public void setIpCheckTime(long time) {
		// Each setter and its getter must use the identical key string; a mismatch would write one
		// entry and read another.
		putLong("cmcloud_network_ip_cache_last_check_time", time);
	}

	@Override
	public boolean contains(String name) {
		return prefs.contains(name);
	}

	@Override
	public boolean getBoolean(String name, boolean defaultValue) {
		return prefs.getBoolean(name, defaultValue);
	}

	@Override
	public String getName() {
		return prefs.getName();
	}

	public void setTransferCheckTime(long time) {
		putLong("cmcloud_network_ip_cache_transfer_last_check_time", time);
	}

	public void setIpCache(String ipCache) {
		putString("cmcloud_network_ip_cache", ipCache);
	}

	@Override
	public void putInt(String name, int value) {
		prefs.putInt(name, value);
	}

	@Override
	public void putLong(String name, long value) {
		prefs.putLong(name, value);
	}

	@Override
	public void putString(String name, String value) {
		prefs.putString(name, value);
	}

	@Override
	public void putBoolean(String name, boolean value) {
		prefs.putBoolean(name, value);
	}

	public String getIpCache() {
		return getString("cmcloud_network_ip_cache", "");
	}

	public void setTransferCache(String ipCache) {
		// The transfer cache and the general IP cache use separate keys, so updating one never
		// overwrites the other.
		putString("cmcloud_network_ip_cache_transfer", ipCache);
	}

	public long getIpCheckTime() {
		// Returns 0 when no check time has been stored yet.
		return getLong("cmcloud_network_ip_cache_last_check_time", 0);
	}

	public String getTransferCache() {
		return getString("cmcloud_network_ip_cache_transfer", "");
	}

	public long getTransferCheckTime() {
		return getLong("cmcloud_network_ip_cache_transfer_last_check_time", 0);
	}
}
