package com.cmcm.cloud.sync;

import com.cmcm.cloud.core.picture.model.Picture;

import java.util.List;

/**
 * Receives a result code and the requested pictures, with URLs filled for matched keys.
 */
public interface QueryCallback {

    void onResult(int errorCode, List<Picture> pictures);
}
