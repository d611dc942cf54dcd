/*
 * Sets the theme grid's column count from its measured width on every global layout pass, and
 * rounds an odd count up to an even one.
 */
package com.jalmebex.ui.activity;

import android.view.ViewTreeObserver;

class ColumnCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SelectThemeActivity activity;

    ColumnCountLayoutListener(SelectThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Before the grid is measured its width is 0, so nothing is set until a real width is
        // known.
        if (this.activity.gridView.getWidth() > 0) {
            int columnCount = this.activity.gridView.getWidth() / this.activity.itemWidth;
            // An odd count rounds up to the next even one. For example, width 1000 divided by
            // itemWidth 200 gives 5, so 6 columns are set.
            if ((columnCount & 1) != 0) {
                columnCount++;
            }
            this.activity.gridView.setNumColumns(columnCount);
        }
    }
}
