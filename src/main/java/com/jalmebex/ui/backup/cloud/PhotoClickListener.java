/*
 * Handles a tap on a thumbnail by calling photoClickCallback with the data source and the photo's
 * indices; the onDevice flag holds the photo's selectable state at bind time.
 */
package com.jalmebex.ui.backup.cloud;

import android.view.View;

import com.jalmebex.ui.backup.storagetips.ToastUtils;

import info.gallery.app.R;

class PhotoClickListener implements View.OnClickListener {
        final boolean onDevice;
        final int photoIndex;
        final int groupIndex;
        final PhotoTrimAdapter adapter;

        PhotoClickListener(PhotoTrimAdapter adapter,boolean onDevice, int groupPosition, int child) {
            this.adapter=adapter;
            this.onDevice = onDevice;
            this.groupIndex = groupPosition;
            this.photoIndex = child;
        }

        @Override
        public void onClick(final View view) {
            if (adapter.photoClickCallback != null) {

                // In show type 3 a photo that is not selectable first gets a toast, and the
                // callback still runs after it.
                if ((adapter.showType == 3 && !onDevice)) {
                    ToastUtils.showToastNoIcon(adapter.context, adapter.context.getString(
                            R.string.photostrim_tag_page_photo_already_on_device_toast));
                }
                adapter.photoClickCallback.onPhotoClick(view, adapter.selectionManager, groupIndex, photoIndex);
            }
        }
    }
