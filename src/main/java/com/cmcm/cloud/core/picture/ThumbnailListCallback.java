/*
 * Collects URL query results for ThumbnailLoader.requestPictureUrl, adding every result whatever
 * errCode says; the caller checks the query's return code separately.
 */
package com.cmcm.cloud.core.picture;

import com.cmcm.cloud.sync.QueryCallback;

import java.util.List;

class ThumbnailListCallback implements QueryCallback {
    final ThumbnailLoader owner;
    final List results;

    ThumbnailListCallback(ThumbnailLoader thumbnailLoader, List list) {
        this.owner = thumbnailLoader;
        this.results = list;
    }

    @Override
    public void onResult(int errCode, List resultList) {
        results.addAll(resultList);
    }
}
