package com.jalmebex.ui.folder;

import com.jalmebex.ui.backup.storagetips.CloudSpaceAnimator;
import com.jalmebex.ui.cloud.StorageInfo;
import com.c.a.a_2;
import com.c.a.b_2;

class AnimationListener implements b_2 {
    final CloudGalleryAdapter owner;

    AnimationListener(CloudGalleryAdapter adapter) {
        owner = adapter;
    }

    /**
     * Only this callback acts. When the space animation ends it hides the animator, clears
     * availability and running state, resets free space to total, and redraws the grid.
     */
    public void b(a_2 animator) {
        CloudSpaceAnimator.getInstance(owner.owner.activity).hide();
        StorageInfo.getInstance().setAvailable(false);
        StorageInfo.getInstance().setRunning(false);
        StorageInfo.getInstance().resetFreeToTotal();
        owner.owner.gridView.invalidate();
    }

    public void a(a_2 animator) { }
    public void c(a_2 animator) { }
    public void d(a_2 animator) { }
}
