/*
 * Typed accessors over a ConfigStore for a primary control-server host, a reserve host and a
 * URL-initialization flag, each under a fixed key.
 */
package com.cmcm.cloud.cache;

import com.cmcm.cloud.core.runtime.PrinterProvider;

public class ControlServerConfig extends DelegatingConfig{

	private static ControlServerConfig instance = null;
	
	public ControlServerConfig(ConfigStore delegate) {
		super(delegate);
	}
	
	/**
	 * Builds the shared instance from PrinterProvider's store on the first call; synchronized, so
	 * concurrent first calls cannot create two.
	 */
	public static synchronized ControlServerConfig getInstance() {
		if (instance == null) {
			instance = new ControlServerConfig(PrinterProvider.getConfigStore());
		}
		
		return instance;
	}
	public void setNeedInitUrl(boolean need) {
		putBoolean("cmcloud_isneed_init_url", need);
	}
	
	public void setControlServerHost(String host) {
		putString("cmcloud_controlserver_host", host);
	}
	
	public String getControlServerHost() {
		// An empty string is the default, but a null delegate makes DelegatingConfig return null
		// instead.
		return getString("cmcloud_controlserver_host", "");
	}
	
	public void setControlServerHostReserve(String host) {
		putString("cmcloud_controlserver_host_reserve", host);
	}
	
	public String getControlServerHostReserve() {
		return getString("cmcloud_controlserver_host_reserve", "");
	}
	
	
	public boolean isNeedInitUrl() {
		return getBoolean("cmcloud_isneed_init_url", false);
	}
}
