package com.cmcm.cloud.sync;

import com.cmcm.cloud.core.runtime.PrinterProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One report row: a table name and its columns. send() lets the subclass fill its columns in
 * buildParams, joins them as "key=value&key=value" and hands the row to the CloudCallback that
 * is registered with PrinterProvider (CloudLogger, which passes it to KInfocClient). With no
 * callback registered, the row is dropped.
 */
public abstract class BaseReport {

    private String tableName;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public BaseReport() {
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setEventName(String tableName) {
        setTableName(tableName);
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Puts every column's default through reset.
     */
    protected void prepare() {
        reset();
    }

    protected void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    protected void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    protected void put(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    protected void put(String key, short value) {
        params.put(key, String.valueOf(value));
    }

    protected void put(String key, byte value) {
        params.put(key, String.valueOf(value));
    }

    /**
     * Fills the columns right before the row is sent.
     */
    protected void buildParams() {
    }

    public void reset() {
    }

    /**
     * Bytes to whole kilobytes, as the size columns hold.
     */
    protected static int toIntSize(long size) {
        return (int) (size / 1024);
    }

    public void report() {
        send();
    }

    public void send() {
        buildParams();
        CloudCallback callback = PrinterProvider.getCallback();
        if (callback != null && tableName != null) {
            callback.onResult(tableName, getData(), false);
        }
    }

    /**
     * The columns as "key=value" pairs joined by '&', in the order they were first put.
     */
    public String getData() {
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (data.length() > 0) {
                data.append('&');
            }
            data.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return data.toString();
    }
}
