/*
 * Reusable slot for one grid cell, bound by the adapter and emptied by reset: index, alpha,
 * thumbnail, title, type, three labels and a count.
 */
package com.jalmebex.ui.view;

import com.jalmebex.util.BitmapRef;

public class GridItem {
    final ImageNavigationGridView view;
    int alpha;
    public int count;
    int index;
    public String[] labels;
    public BitmapRef thumbnail;
    public String title;
    public int type;

    public GridItem(ImageNavigationGridView view) {
        this.view = view;
        // An index of -1 marks the slot as bound to no item.
        this.index = -1;
        this.alpha = 255;
        this.thumbnail = null;
        this.type = 0;
        this.title = null;
        this.labels = new String[3];
        this.count = 0;
    }

    public void reset() {
        this.index = -1;
        // The thumbnail is released before the reference is dropped; alpha keeps its value.
        if (this.thumbnail != null)
            this.thumbnail.release();
        this.thumbnail = null;
        this.title = null;
        this.type = 0;
        this.labels[1] = (this.labels[2] = this.labels[0] = null);
        this.count = 0;
    }
}
