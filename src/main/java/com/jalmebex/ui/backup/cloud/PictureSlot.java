/*
 * Pairs a Picture with the bitmap task that loads its thumbnail.
 */
package com.jalmebex.ui.backup.cloud;

import com.cmcm.cloud.core.picture.model.Picture;

import com.jalmebex.ui.backup.image.BitmapTask;

class PictureSlot {
    public Picture picture;
    public BitmapTask image;
}
