/*
 * Runnable posted for each slideshow tick; it makes the controller show its current picture.
 */
package com.jalmebex.ui.folder;

class SlideshowTickTask implements Runnable {
    private final SlideshowController owner;

    SlideshowTickTask(SlideshowController controller) {
        owner = controller;
    }

    @Override
    public void run() {
        owner.showCurrent();
    }
}
