/*
 * Handles the context menu of one root row: the position fixed at construction picks the adapter
 * item, and the delete or configure menu id routes to the matching adapter call.
 */
package com.jalmebex.ui.view;

import android.view.MenuItem;

import com.jalmebex.bean.CommonRoot;

import com.jalmebex.PicFolder.R;

class RootMenuListener
implements MenuItem.OnMenuItemClickListener {
    final RootListAdapter adapter;
    final int position;

    RootMenuListener(RootListAdapter rootListAdapter, int position) {
        this.adapter = rootListAdapter;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The list may have shrunk since the menu was built, so a stale position returns false
        // without acting.
        if (this.position >= this.adapter.items.size()) {
            return false;
        }
        if (menuItem.getItemId() == R.id.delete) {
            this.adapter.deleteRoot(this.position);
        } else if (menuItem.getItemId() == R.id.configure) {
            CommonRoot item = (CommonRoot)this.adapter.getItem(this.position);
            this.adapter.configureRoot(item);
        }
        // Any other menu id is still reported as handled.
        return true;
    }
}
