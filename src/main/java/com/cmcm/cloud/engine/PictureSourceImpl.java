/*
 * Looks up the sync module for category 12 and returns its picture manager as the ThumbnailLoader,
 * or null when that category is absent.
 */
package com.cmcm.cloud.engine;

import android.util.SparseArray;

import com.cmcm.cloud.core.SyncModule;
import com.cmcm.cloud.core.picture.PictureModule;
import com.cmcm.cloud.core.picture.ThumbnailLoader;

public class PictureSourceImpl implements PictureSource {
    private SparseArray categories;

    public PictureSourceImpl(SparseArray syncModules) {
        categories = syncModules;
    }

    @Override
    public ThumbnailLoader getPictureSource() {
        ThumbnailLoader thumbnailLoader = null;
        SyncModule categorySync = (SyncModule) categories.get(12);
        if (categorySync != null) {
            // The module must be a PictureModule, or this cast throws ClassCastException.
            thumbnailLoader = ((PictureModule) categorySync).getPictureManager();
        }
        return thumbnailLoader;
    }
}
