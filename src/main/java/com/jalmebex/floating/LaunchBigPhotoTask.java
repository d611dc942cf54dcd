/*
 * Runnable posted by scheduleLaunch that starts the big-photo activity for its window.
 */
package com.jalmebex.floating;

class LaunchBigPhotoTask implements Runnable {

    final BigPhotoWindow owner;

    LaunchBigPhotoTask(BigPhotoWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.launchBigPhoto();
    }
}
