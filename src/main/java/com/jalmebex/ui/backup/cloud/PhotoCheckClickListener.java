/*
 * Forwards a click on a photo's check mark to itemClickCallback with the group index and the
 * photo's index inside that group, both fixed when the cell was bound; with no callback set, the
 * click is ignored.
 */
package com.jalmebex.ui.backup.cloud;

import android.view.View;

class PhotoCheckClickListener implements View.OnClickListener {
        final int groupIndex;
        final int photoIndex;
        final PhotoTrimAdapter adapter;

        PhotoCheckClickListener(PhotoTrimAdapter adapter,int groupPosition, int child) {
            this.adapter=adapter;
            this.groupIndex = groupPosition;
            this.photoIndex = child;
        }

        @Override
        public void onClick(View view) {
            if (adapter.itemClickCallback != null) {
                adapter.itemClickCallback.onPhotoCheckClick(view, groupIndex, photoIndex);
            }
        }
    }
