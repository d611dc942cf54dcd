/*
 * Per-row holder for PanelAdapter, kept as the row view's tag; samples has exactly three slots,
 * matching the three sample views the adapter looks up.
 */
package com.jalmebex.ui.backup.recent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.models.FolderInfo;
import com.jalmebex.ui.backup.widget.ImageViewWrap;

class PanelHolder extends ItemTag {
    View divider;
    FolderInfo group;
    View itemView;
    ImageViewWrap[] samples = new ImageViewWrap[3];
    ImageView thumb;
    TextView title;
    TextView subTitle;       // item count

    public PanelHolder() {
    }
}
