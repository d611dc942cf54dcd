/*
 * Holds at most one BigPhotoLifecycleListener and forwards lifecycle events to it. An event is
 * forwarded only when the caller passes that same instance, so events for an older listener are
 * dropped.
 */
package com.jalmebex.floating;

public class FloatStateManager {

    private static FloatStateManager instance = null;

    private BigPhotoLifecycleListener listener = null;

    public static FloatStateManager getInstance() {
        if (instance == null) {
            instance = new FloatStateManager();
        }
        return instance;
    }

    public void setListener(BigPhotoLifecycleListener listener) {
        this.listener = listener;
    }

    public BigPhotoLifecycleListener getListener() {
        return this.listener;
    }

    /**
     * Identity comparison: any other object, or any target after clearListener, is ignored.
     */
    public void notifyInit(BigPhotoLifecycleListener target) {
        if (listener != null && listener == target) {
            listener.onInit();
        }
    }

    public void clearListener() {
        listener = null;
    }

    public void notifyDestroy(BigPhotoLifecycleListener target) {
        if (listener != null && listener == target) {
            listener.onDestroy();
        }
    }

    public void notifyStop(BigPhotoLifecycleListener target) {
        if (listener != null && listener == target) {
            listener.onStop();
        }
    }

    public void notifyStart(BigPhotoLifecycleListener target) {
        if (listener != null && listener == target) {
            listener.onStart();
        }
    }
}
