/*
 * Debounced check posted by PictureContentObserver on its handler: when the media store differs
 * from the stored baselines, it reports event 8 to the observer's listener.
 */
package com.cmcm.cloud.filemonitor;

class PictureCheckTask implements Runnable {
    final PictureContentObserver observer;
    PictureCheckTask(PictureContentObserver pictureContentObserver) {
        observer = pictureContentObserver;
    }

    @Override
    public void run() {
        if (observer.listener != null && observer.hasChanged()) {
            observer.listener.filterEvent(8);
        }
    }
}
