/*
 * Check policy that stores each picture's check flag with setFavorite and treats a picture as
 * checked only when it is synced and marked favorite; only synced pictures are selectable, and
 * isAllChecked is always false.
 */
package com.cmcm.cloud.engine.backup;

import com.cmcm.cloud.core.picture.model.Picture;

public class NormalCheckPolicy implements PictureCheckPolicy {

    private boolean isAvailable(Picture picture) {
        return picture.isSynced();
    }

    @Override
    public void setChecked(Picture picture, boolean flag) {
        picture.setFavorite(flag);
    }

    @Override
    public boolean isAllChecked() {
        return false;
    }

    @Override
    public boolean isPictureChecked(Picture picture) {
        return isAvailable(picture) && picture.isFavorite();
    }

    @Override
    public boolean isSelectable(Picture picture) {
        return isAvailable(picture);
    }
}
