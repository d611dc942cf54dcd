/*
 * A process-wide holder for push credentials. setConfig accepts only the first call, and a null
 * config still marks the holder ready and blocks later ones. The three getters return null while
 * no config is stored.
 */
package com.cmcm.cloud.push;

import com.cmcm.cloud.push.message.PushCredentials;

public class PushState {

	private static PushState instance = null;
	private boolean ready = false;
	private PushCredentials config;

	private PushState() {

	}

	public static synchronized PushState getInstance() {
		if (instance == null) {
			instance = new PushState();
		}
		return instance;
	}

	// Only the first configuration is kept.
	public void setConfig(PushCredentials config) {
		if (!isReady()) {
			this.config = config;
			ready = true;
		}
	}

	public boolean isReady() {
		return ready;
	}

	public String getFirstValue() {
		return config == null ? null : config.getFirst();
	}

	public String getSecondValue() {
		return config == null ? null : config.getSecond();
	}

	public String getThirdValue() {
		return config == null ? null : config.getThird();
	}
}
