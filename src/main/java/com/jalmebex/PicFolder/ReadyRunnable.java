/*
 * Sets the viewer's ready flag, then calls update, so update runs with the flag already set.
 */
package com.jalmebex.PicFolder;

class ReadyRunnable implements Runnable {

    final CropView viewer;

    ReadyRunnable(CropView viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        viewer.ready = true;
        viewer.update();
    }

}
