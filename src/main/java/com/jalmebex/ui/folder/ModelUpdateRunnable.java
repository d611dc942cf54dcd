/*
 * Applies a loaded GroupedPhotoList to the FolderFragment, or sends the page back when the model
 * is null. Otherwise it copies the folder, its items and entries and two type values, switches to
 * grid mode 0, and shows the empty-folder message when there are no pictures.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.PicFolder.R;
import com.jalmebex.models.photo.GroupedPhotoList;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.quickpic.report.RecentPhotosEvent;

class ModelUpdateRunnable implements Runnable {
    ModelUpdateRunnable(ModelListener listener, GroupedPhotoList model) {
        this.listener = listener;
        this.model = model;
    }

    @Override
    public void run() {
        if (model == null) {
            this.listener.owner.goBack();
        } else {
            this.listener.owner.folder = model;
            this.listener.owner.items = this.listener.owner.folder.getItems();
            this.listener.owner.pictures = this.listener.owner.folder.entries;
            this.listener.owner.imageCount = this.listener.owner.folder.getSourceType();
            this.listener.owner.videoCount = this.listener.owner.folder.getVideoCount();
            this.listener.owner.setGridMode(0);
            if (ListUtils.isEmpty(this.listener.owner.pictures)) {
                this.listener.owner.showEmptyMessage(this.listener.owner.getString(R.string.no_picture_in_folder));
            }
            // The flag is cleared before reporting, so only the first non-null model sends the
            // first-show report.
            if (this.listener.owner.firstShow) {
                this.listener.owner.firstShow = false;
                RecentPhotosEvent.report((byte) 1, (byte) 2, (byte) 0, this.listener.owner.getItemCount(), (byte) 0, 0, "", RecentPhotosEvent.getCloudState(), 0);
            }
        }
    }

    final ModelListener listener;
    final GroupedPhotoList model;
}
