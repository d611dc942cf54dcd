/*
 * Routes an incoming push configuration to the message source registered under its channel.
 * Configurations that have a type and a known channel are first saved to the push database. They
 * are then attached to the source directly, or only after a delegated download starts
 * successfully. Anything else is dropped.
 */
package com.cmcm.cloud.push;

import com.cmcm.cloud.push.download.DownloadManager;
import com.cmcm.cloud.push.message.PushConfig;
import com.cmcm.cloud.push.message.PushMessageSource;

public abstract class PushPipeHandler {

	protected void processPipeMessage(PushConfig config) {
		PushLog.getInstance().log("process pipe msg");
		if (config != null) {
			if (config.getType() != null) {
				DownloadManager downloadManager = DownloadManager
						.getInstance(PushManager.getInstance().getContext());
				if (downloadManager != null) {
					PushMessageSource source = downloadManager
							.findItemById(config.getChannel());
					if (source != null) {
						PushLog.getInstance().log("process function handler.");
						// The numeric channel becomes the string source key; the result of the
						// save is ignored.
						String pushCenterId = "" + config.getChannel();
						PushMessageDb.getInstance().saveMessage(pushCenterId,
								config);
						if (config.getDelegateDownload()) {
							if (downloadManager.startDownload(config, source)) {
								source.setConfig(config);
							}
						} else {
							source.setConfig(config);
						}

					}
				}
			}
		}
	}
}
