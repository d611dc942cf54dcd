/*
 * Callbacks for toggling one child cell or a whole group in a grouped grid.
 */
package com.jalmebex.cmbackup.ui.adapter;

import android.view.View;

public interface ItemSelectionListener {
    void onItemRangeSelected(View view, int groupPosition, int childPosition);

    void onItemSelected(View view, int groupPosition);
}
