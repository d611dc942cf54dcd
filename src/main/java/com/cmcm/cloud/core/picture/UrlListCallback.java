/*
 * Collects URL query results for PictureUrlRequester, appending them only when errCode is 0, so a
 * failed query leaves the list unchanged.
 */
package com.cmcm.cloud.core.picture;

import com.cmcm.cloud.sync.QueryCallback;

import java.util.List;

class UrlListCallback implements QueryCallback {
    final PictureUrlRequester owner;
    final List results;

    UrlListCallback(PictureUrlRequester pictureUrlRequester, List list) {
        this.owner = pictureUrlRequester;
        this.results = list;
    }

    @Override
    public void onResult(int errCode, List resultList) {
        if (errCode == 0) {
            results.addAll(resultList);
        }
    }
}
