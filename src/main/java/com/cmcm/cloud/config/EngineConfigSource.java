package com.cmcm.cloud.config;

import com.cmcm.cloud.sync.config.SyncConfigVisitor;

/**
 * Points the synced configuration at the engine config provider.
 */
public class EngineConfigSource extends SyncConfigVisitor {

	@Override
	protected String getBaseUri() {
		// The base URI and the authority both come from EngineConfigProvider, so this source reads
		// from that provider.
		return EngineConfigProvider.CONTENT_URI;
	}

	@Override
	protected String getAuthority() {
		return EngineConfigProvider.AUTHORITY;
	}

}
