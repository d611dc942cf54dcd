/*
 * Sends a record to a URL through an externally supplied executor, reporting through SendCallback.
 */
package com.cmcm.common.kinfoc;

import java.util.concurrent.ExecutorService;

interface InfocSender {

    public void setExecutor(ExecutorService executor);

    public void send(InfocRecord infocRecord, String url, SendCallback callback);
}
