package com.jalmebex.ui.backup.image;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.core.picture.ThumbnailLoader;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.core.picture.storage.ThumbnailSize;

import java.io.File;

/**
 * Cloud thumbnails kept on the device: the small one is stored under the picture's md5
 * (Picture.getFilePath), the middle one under its storage name (Picture.getStoredPath).
 */
public class ThumbnailWriter {

    private static String pathFor(Picture picture, ThumbnailSize size) {
        return size == ThumbnailSize.middle ? picture.getStoredPath() : picture.getFilePath();
    }

    /**
     * Downloads the thumbnail of the size from the cloud into its place, unless it is there
     * already. Blocks; returns whether the file exists afterwards.
     */
    public static boolean write(Picture picture, ThumbnailSize size) {
        if (picture == null) {
            return false;
        }
        String path = pathFor(picture, size);
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            return true;
        }
        new ThumbnailLoader(AppContext.getContext()).load(picture.getMediaId(), path, size);
        return file.exists() && file.length() > 0;
    }

    /**
     * The stored thumbnail to show for the picture, the middle one first; null when neither is
     * on the device.
     */
    public static String getThumbnailPath(Picture picture) {
        if (picture == null) {
            return null;
        }
        File middle = new File(picture.getStoredPath());
        if (middle.exists() && middle.length() > 0) {
            return middle.getPath();
        }
        File small = new File(picture.getFilePath());
        if (small.exists() && small.length() > 0) {
            return small.getPath();
        }
        return null;
    }
}
