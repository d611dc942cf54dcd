/*
 * Per-cell cache of the thumbnail and preview views, stored by ItemAdapter as the cell's tag.
 */
package com.jalmebex.albumwin;

import android.view.View;

import com.jalmebex.ui.backup.widget.ImageViewWrap;

public class ViewHolder {
        final ItemAdapter owner;
        public ImageViewWrap imageView;
        public View previewView;

        public  ViewHolder(ItemAdapter owner) {
            this.owner = owner;
        }
}
