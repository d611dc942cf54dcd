/*
 * Plain holder pairing a Picture with its BitmapTask; both fields start null.
 */
package com.jalmebex.cmbackup.model;

import com.jalmebex.ui.backup.image.BitmapTask;
import com.cmcm.cloud.core.picture.model.Picture;

public class BackupItem {
    public Picture picture;
    public BitmapTask info;
}
