/*
 * Callback for an action on an item, identified by its view, group and position.
 */
package com.jalmebex.cmbackup.ui.adapter;

import android.view.View;

public interface ItemActionListener {
    void onItemAction(View view, int group, int position);
}
