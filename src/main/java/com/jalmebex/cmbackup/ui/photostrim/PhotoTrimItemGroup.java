/*
 * Binds one row of three photo cells, left, middle and right, by looking up each cell view and
 * wrapping it in a PhotoTrimItemHolder that points back to this group.
 */
package com.jalmebex.cmbackup.ui.photostrim;

import android.view.View;

import com.jalmebex.PicFolder.R;

public class PhotoTrimItemGroup {
    public PhotoTrimItemHolder[] items = new PhotoTrimItemHolder[3];

    public PhotoTrimItemGroup(View view) {
        items[0] = new PhotoTrimItemHolder(this, view.findViewById(R.id.photo_trim_item_left));
        items[1] = new PhotoTrimItemHolder(this, view.findViewById(R.id.photo_trim_item_middle));
        items[2] = new PhotoTrimItemHolder(this, view.findViewById(R.id.photo_trim_item_right));
    }
}
