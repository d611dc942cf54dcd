/*
 * Holds the outcome of one cloud scan request. onResult hands the raw body to
 * PictureListParser.parseBytes and copies the ScanResult fields out. A null result gives -200116
 * and an empty item list. In that case the key, message and hasMore keep their earlier values, or
 * their defaults on a first call.
 */
package com.cmcm.cloud.backup;

import java.util.ArrayList;
import java.util.List;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.net.transfer.response.HttpResponseBody;
import com.cmcm.cloud.transfer.task.UploadCallback;

class ScanResponseHandler implements UploadCallback {
    public String getServerKey() {
        return serverKey;
    }

    @Override
    public void onResult(int resultCode, HttpResponseBody output) {
        LogUtils.logDebug(LogModule.scan," scan cloud, parsing data ");
        byte data[];
        data = output.getData();
        // Reset on every call, so a failed parse yields an empty list rather than the previous
        // page's items.
        items = new ArrayList();
        ScanResult scanResult = owner.parseBytes(data);
        if (scanResult == null) {
            this.resultCode = -200116;
        } else {
            this.resultCode = scanResult.resultCode;
            // getServerKey returns the page token and getServerMessage returns the sync key.
            serverKey = scanResult.pageToken;
            serverMessage = scanResult.syncKey;
            hasMore = scanResult.hasMore;
            items = scanResult.items;
        }

    }

    public String getServerMessage() {
        return serverMessage;
    }

    ScanResponseHandler(PictureListParser parser) {
        owner = parser;
    }

    @Override
    public void onStart() {

    }

    public int getResultCode() {
        return resultCode;
    }

    public List getItems() {
        return items;
    }

    public boolean hasMore() {
        return hasMore;    
    }

    private String serverKey;
    private String serverMessage;
    private List items;
    private int resultCode;
    private boolean hasMore;
    final PictureListParser owner;
}
