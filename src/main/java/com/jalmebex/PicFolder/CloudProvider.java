package com.jalmebex.PicFolder;

import com.jalmebex.cloud.CloudType;

/**
 * Maps the root ids of document roots to cloud drives. Cloud roots are named after their
 * CloudType, like the provider names CloudProvider2.fromName reads.
 */
public class CloudProvider {

	/**
	 * Null for a null id or one that names no cloud drive, e.g. a local storage root.
	 */
	public static CloudType getCloudType(String rootId) {
		if (rootId == null) {
			return null;
		}
		try {
			return CloudType.valueOf(rootId);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
