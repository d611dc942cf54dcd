/*
 * Removes the path held in the clicked view's tag from activity.paths, marks the list dirty and
 * redraws the adapter.
 */
package com.jalmebex.ui.activity;

import android.view.View;

class RemovePathClickListener implements View.OnClickListener {
    final PathListActivity activity;

    RemovePathClickListener(PathListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.paths.remove(view.getTag());
        this.activity.dirty = true;
        this.activity.adapter.notifyDataSetChanged();
    }
}
