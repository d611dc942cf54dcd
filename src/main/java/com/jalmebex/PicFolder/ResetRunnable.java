/*
 * Resets the viewer with 0 and false, then sets ready and calls update, in that order.
 */
package com.jalmebex.PicFolder;

class ResetRunnable implements Runnable {

    final CropView viewer;

    ResetRunnable(CropView viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        viewer.reset(0, false);
        viewer.ready = true;
        viewer.update();
    }

}
