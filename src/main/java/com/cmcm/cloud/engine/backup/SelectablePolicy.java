/*
 * Check policy under which a synced picture is selectable if it is not backed up, or if it is
 * backed up and verified; a picture is checked when selectable and favorite, setFavorite stores
 * the flag, and isAllChecked is always true.
 */
package com.cmcm.cloud.engine.backup;

import com.cmcm.cloud.core.picture.model.Picture;

public class SelectablePolicy implements PictureCheckPolicy {

    private boolean isAvailable(Picture picture) {
        return (picture.isSynced() && !picture.isBackedUp()) || (picture.isBackedUp() && picture.isSynced() && picture.isVerified());
    }

    @Override
    public void setChecked(Picture picture, boolean flag) {
        picture.setFavorite(flag);
    }

    @Override
    public boolean isAllChecked() {
        return true;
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
