/*
 * Lifecycle calls a floating-window owner receives: release, lazy setup, pause and resume.
 */
package com.jalmebex.floating;

public interface FloatCallback {
    void release();

    void ensureInitialized();

    void pause();

    void resume();
}
