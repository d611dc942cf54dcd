package com.cmcm.cloud.engine.binding;

/**
 * onBound always comes first. onStateChanged follows at once when already connected, otherwise
 * after the pending bind.
 */
public interface ServiceCallback {

    /**
     * Called when a bind request starts.
     */
    void onBound();

    /**
     * Reports the bind result: 1 on success, 2 on failure.
     */
    void onStateChanged(int state);
}
