/*
 * Runnable posted through the panel's thumbnail loader that hands the captured photo group, which
 * may be null, to displayGroup.
 */
package com.jalmebex.ui.backup.recent;

import com.jalmebex.models.photo.GroupedPhotoList;

class GroupResultPoster implements Runnable {

    final RecentFullPanel panel;
    final GroupedPhotoList group;

    GroupResultPoster(RecentFullPanel panel, GroupedPhotoList group) {
        this.panel = panel;
        this.group = group;
    }

    @Override
    public void run() {
        this.panel.displayGroup(this.group);
    }

}
