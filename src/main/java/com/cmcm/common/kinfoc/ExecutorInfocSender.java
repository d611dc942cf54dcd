/*
 * Wraps each record into a SendTask that posts to the given URL and submits it to the supplied
 * executor; before setExecutor is called, send builds the task but never runs it, so no callback
 * fires.
 */
package com.cmcm.common.kinfoc;

import java.util.concurrent.ExecutorService;

public class ExecutorInfocSender implements InfocSender {

    private ExecutorService executor;

    @Override
    public void send(InfocRecord infocRecord, String url, SendCallback callback) {
        SendTask task = new SendTask(this, infocRecord, url, callback);
        if (executor != null) {
            executor.submit(task);
        }
    }

    @Override
    public void setExecutor(ExecutorService executorService) {
        executor = executorService;
    }

}
