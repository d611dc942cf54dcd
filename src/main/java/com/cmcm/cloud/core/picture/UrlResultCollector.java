/*
 * Gathers URL request results into the list that PictureUrlRequest returns, adding the response
 * only when the error code is 0, so a failed callback leaves the list unchanged.
 */
package com.cmcm.cloud.core.picture;

import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.sync.QueryCallback;

import java.util.List;

/*package*/ class UrlResultCollector implements QueryCallback {
    final PictureUrlRequest owner;
    final List<Picture> results;

    UrlResultCollector(PictureUrlRequest owner, List<Picture> results) {
        this.owner = owner;
        this.results = results;
    }

    @Override
    public void onResult(int errCode, List response) {
        if (errCode == 0) {
            results.addAll(response);
        }
    }
}
