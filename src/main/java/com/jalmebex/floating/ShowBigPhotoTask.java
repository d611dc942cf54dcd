/*
 * Runs at the end of the fade-in. It swaps the thumbnail for the preview, opens the photo and
 * schedules the activity launch, the same steps show() takes without a fade.
 */
package com.jalmebex.floating;

class ShowBigPhotoTask implements Runnable {

    final BigPhotoWindow target;

    ShowBigPhotoTask(BigPhotoWindow target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.showPhotoView();
        target.sendPhotoIntent();
        target.scheduleLaunch();
    }
}
