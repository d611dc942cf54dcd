/*
 * Check policy that reports every picture as checked and isAllChecked as true, ignores setChecked
 * calls, and lets a picture be selected only when isSynced returns true.
 */
package com.cmcm.cloud.engine.backup;

import com.cmcm.cloud.core.picture.model.Picture;

public class AllSelectedPolicy implements PictureCheckPolicy {

    private boolean isAvailable(Picture picture) {
        return picture.isSynced();
    }

    @Override
    public void setChecked(Picture picture, boolean flag) {

    }

    @Override
    public boolean isAllChecked() {
        return true;

    }

    @Override
    public boolean isPictureChecked(Picture picture) {
        return true;
    }

    @Override
    public boolean isSelectable(Picture picture) {
        return isAvailable(picture);
    }
}
