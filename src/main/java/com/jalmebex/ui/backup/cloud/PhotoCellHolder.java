/*
 * Holds the views of one thumbnail cell in a three-photo row. bindPhotoCell stores the cell's
 * Picture as the image view's tag and the photo's flat index as itemView's tag, and compares that
 * index on each rebind to decide whether to clear an old image.
 */
package com.jalmebex.ui.backup.cloud;

import android.view.View;
import android.widget.ImageView;

import com.jalmebex.ui.backup.widget.CheckedImage;

import info.gallery.app.R;

class PhotoCellHolder {
    final PhotoRowHolder row;
    ImageView imageView;
    View coverView;
    View unrestorableView;
    CheckedImage checkView;
    View itemView;

    PhotoCellHolder(PhotoRowHolder row,View itemview){
        this.row=row;
        this.itemView = itemview;
        imageView = (ImageView) itemview.findViewById(R.id.photo_trim_item_image);
        coverView = itemview.findViewById(R.id.photo_trim_item_cover);
        unrestorableView = itemview.findViewById(R.id.photo_trim_item_unrestoreable_bg);
        checkView = (CheckedImage) itemview.findViewById(R.id.photo_trim_item_check);

    }
}
