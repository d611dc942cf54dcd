/*
 * Exposes configuration stores through a content provider whose authority ends with
 * Constants.VALUE. createDataMap registers the cloud preferences store and the user info store,
 * each under its own name, so a lookup by name reaches the matching store. initApp marks the
 * process as the monitor process, and isReady runs the monitor check before it reports ready.
 */
package com.cmcm.cloud.config;

import android.content.Context;

import com.cmcm.cloud.provider.base.SettingProvider;
import com.cmcm.cloud.cache.ConfigStore;
import com.cmcm.cloud.common.Constants;
import com.cmcm.cloud.engine.provider.ProcessMode;
import com.cmcm.cloud.user.session.UserInfoStore;

import java.util.HashMap;
import java.util.Map;

public class EngineConfigProvider extends SettingProvider {

	public static final String AUTHORITY = "com.cmcm.cloud.engine.config.sdk" + Constants.VALUE;
	public static final String CONTENT_URI = "content://" + AUTHORITY; 
	
	@Override
	protected String getAuthority() {
		return CONTENT_URI;
	}

	@Override
	protected Map createDataMap(Context context) {
		Map map = new HashMap();
		ConfigStore cloudPreferences = CloudPreferences.getInstance(context).getDelegate();
		ConfigStore userPreferences = UserInfoStore.getInstance(context).getDelegate();
		map.put(cloudPreferences.getName(), cloudPreferences);
		map.put(userPreferences.getName(), userPreferences);
		return map;
	}

	@Override
	protected void initApp(Context context) {
		super.initApp(context);
		ProcessMode.markMonitorProcess();
	}

	@Override
	protected boolean isReady() {
		ProcessMode.checkMonitorProcess();
		return true;
	}
}
