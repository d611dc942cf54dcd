package com.jalmebex.PicFolder;

/**
 * Resets the view before setting ready, so the redraw shows the reset state.
 */
class ResetRunnable implements Runnable {

    final PictureView2 viewer;

    ResetRunnable(PictureView2 viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        viewer.reset(0, false);
        viewer.ready = true;
        viewer.update();
    }

}
