package com.jalmebex.transfer;

/**
 * Told of every block of bytes a session copies, and once when the session has copied all it could.
 */
interface ProgressListener {
    void finish();

    void addProgress(long amount);
}
