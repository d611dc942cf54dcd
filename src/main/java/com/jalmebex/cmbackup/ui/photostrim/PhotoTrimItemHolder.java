/*
 * Caches the subviews of one photo cell (its image, cover, unrestoreable background and check
 * mark), found once by id so callers can update the cell without repeated lookups. Each holder
 * keeps a link to the PhotoTrimItemGroup that created it.
 */
package com.jalmebex.cmbackup.ui.photostrim;

import android.view.View;
import android.widget.ImageView;

import com.jalmebex.ui.backup.widget.CheckedImage;

import com.jalmebex.PicFolder.R;

public class PhotoTrimItemHolder {
    final PhotoTrimItemGroup owner;
    public View itemView;
    public ImageView image;
    public View cover;
    public View unrestoreableBg;
    public CheckedImage check;

    public PhotoTrimItemHolder(PhotoTrimItemGroup photoTrimItemGroup, View view) {
        this.owner = photoTrimItemGroup;
        this.itemView = view;
        this.image = (ImageView) view.findViewById(R.id.photo_trim_item_image);
        this.cover = view.findViewById(R.id.photo_trim_item_cover);
        this.unrestoreableBg = view.findViewById(R.id.photo_trim_item_unrestoreable_bg);
        this.check = (CheckedImage) view.findViewById(R.id.photo_trim_item_check);
    }
}
