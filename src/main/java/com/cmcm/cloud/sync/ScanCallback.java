package com.cmcm.cloud.sync;

import com.cmcm.cloud.core.picture.model.Picture;

import java.util.List;

/**
 * Receives one listing page: result code, two page tokens, the hasMore flag and parsed pictures.
 */
public interface ScanCallback {

    void onResult(int errorCode, String token, String nextPageToken, boolean hasMore, List<Picture> pictures);
}
