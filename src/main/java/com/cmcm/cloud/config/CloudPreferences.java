/*
 * Keeps one process-wide preferences object backed by an EngineConfigSource and named after the
 * package plus a fixed suffix. The first caller's context decides it for good.
 */
package com.cmcm.cloud.config;

import android.content.Context;

import com.cmcm.cloud.sync.config.SyncConfigVisitor;

public class CloudPreferences extends ConfigPreferencesProxy {

	private static CloudPreferences instance;

	private CloudPreferences(Context context, String name, SyncConfigVisitor source) {
		super(context, name, source);
	}

	public static synchronized CloudPreferences getInstance(Context context) {

		if (instance == null) {
			SyncConfigVisitor source = new EngineConfigSource();
			instance = new CloudPreferences(context, context.getPackageName() + "_cmcloud_preferences", source);
		}
		return instance;
	}
}
