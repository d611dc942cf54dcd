/*
 * Single accessor for a ThumbnailLoader, which PictureSourceImpl may return as null.
 */
package com.cmcm.cloud.engine;

import com.cmcm.cloud.core.picture.ThumbnailLoader;

public interface PictureSource {
    ThumbnailLoader getPictureSource();
}
