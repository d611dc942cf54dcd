package com.cmcm.common.kinfoc;

import android.content.Context;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends encoded reports to the report server one after another on its own thread. A report the
 * server does not take is kept by DataWriter and sent again with the next report, once at least
 * the interval has passed since the last such retry, or when stop() is called.
 */
class InfocWriter {

    private final KinfocConfig config;
    private final InfocSender sender;
    private final ExecutorService executor;
    /**
     * Seconds between two retries of the stored reports.
     */
    private long interval = 60;
    private long lastRetry = 0;
    /**
     * Stored reports queued for a retry and not answered yet, so none is queued twice.
     */
    private final Set<String> retrying = Collections.synchronizedSet(new HashSet<String>());

    InfocWriter(Context context, KinfocConfig config) {
        this.config = config;
        this.executor = Executors.newSingleThreadExecutor();
        this.sender = new ExecutorInfocSender();
        this.sender.setExecutor(executor);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Queues one report. With sendNow false it is only stored, to go out with a later retry.
     */
    public void write(byte[] data, String path, boolean isBase, boolean sendNow) {
        if (data == null) {
            return;
        }
        if (!sendNow) {
            DataWriter.write(data, path, isBase);
            return;
        }
        send(data, path, isBase, null);
        long now = System.currentTimeMillis();
        if (now - lastRetry >= interval * 1000) {
            lastRetry = now;
            retryStored();
        }
    }

    /**
     * Sends every stored report once more; each is deleted when the server took it.
     */
    public void stop() {
        lastRetry = System.currentTimeMillis();
        retryStored();
    }

    private void retryStored() {
        List<File> files = DataWriter.list();
        for (File file : files) {
            byte[] data = DataWriter.read(file);
            if (!retrying.add(file.getName())) {
                continue;
            }
            if (data == null) {
                retrying.remove(file.getName());
                file.delete();
                continue;
            }
            send(data, file.getName(), file.getName().startsWith("b_"), file);
        }
    }

    private void send(final byte[] data, final String path, final boolean isBase, final File stored) {
        InfocRecordImpl record = new InfocRecordImpl();
        record.setData(data);
        record.setKey(path);
        record.setTime(System.currentTimeMillis());
        record.setFlag(isBase);
        sender.send(record, config.getServerUrl(config.defaultPriority), new SendCallback() {
            @Override
            public void onSuccess(long time, InfocRecord infocRecord) {
                if (stored != null) {
                    stored.delete();
                    retrying.remove(stored.getName());
                }
            }

            @Override
            public void onFailure(InfocRecord infocRecord) {
                if (stored == null) {
                    DataWriter.write(data, path, isBase);
                } else {
                    retrying.remove(stored.getName());
                }
            }
        });
    }
}
