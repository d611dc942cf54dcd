/*
 * Receives the cloud delete results and adds every returned key to the caller's set, whatever the
 * error code, so the deleter can match them after the call.
 */
package com.cmcm.cloud.core.picture;

import com.cmcm.cloud.sync.ListCallback;

import java.util.List;
import java.util.Set;

/*package*/ class DeleteSetCollector implements ListCallback {
    final PictureDeleter owner;
    final Set<String> set;

    DeleteSetCollector(PictureDeleter owner, Set<String> set) {
        this.owner = owner;
        this.set = set;
    }

    @Override
    public void onResult(int errCode, List response) {
        set.addAll(response);
    }
}
