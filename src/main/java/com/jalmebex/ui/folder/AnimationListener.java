/*
 * Resets the cloud-space tile when its animation ends. It hides the shared animator, marks
 * StorageInfo as neither available nor running, resets its free-to-total value and invalidates the
 * grid. Because isAvailable is now false, drawSelection takes its static branch on the next draw.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.ui.backup.storagetips.CloudSpaceAnimator;
import com.jalmebex.ui.cloud.StorageInfo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;

class AnimationListener implements AnimatorListener {
    final CloudGalleryAdapter owner;

    AnimationListener(CloudGalleryAdapter adapter) {
        owner = adapter;
    }

    public void onAnimationEnd(Animator animator) {
        CloudSpaceAnimator.getInstance(owner.owner.activity).hide();
        StorageInfo.getInstance().setAvailable(false);
        StorageInfo.getInstance().setRunning(false);
        StorageInfo.getInstance().resetFreeToTotal();
        owner.owner.gridView.invalidate();
    }

    public void onAnimationStart(Animator animator) { }
    public void onAnimationCancel(Animator animator) { }
    public void onAnimationRepeat(Animator animator) { }
}
