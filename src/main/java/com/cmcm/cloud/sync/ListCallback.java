package com.cmcm.cloud.sync;

import java.util.List;

/**
 * Receives a result code and server keys; deletePictures supplies the handler's failed items.
 */
public interface ListCallback {

    void onResult(int errorCode, List<String> serverKeys);
}
