/*
 * Forwards a click on a group's check box to the adapter's itemClickCallback, passing the group
 * index captured when the header was bound; with no callback set, the click is ignored.
 */
package com.jalmebex.ui.backup.cloud;

import android.view.View;

class GroupCheckClickListener implements View.OnClickListener {

        final int groupIndex;
        final PhotoTrimAdapter adapter;

        GroupCheckClickListener(PhotoTrimAdapter adapter, int groupPosition) {
            this.adapter=adapter;
            this.groupIndex = groupPosition;
        }

        @Override
        public void onClick(View view) {

            if (adapter.itemClickCallback != null) {
                adapter.itemClickCallback.onGroupCheckClick(view, groupIndex);
            }
        }
    }
