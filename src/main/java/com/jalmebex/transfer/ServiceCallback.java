package com.jalmebex.transfer;

/**
 * Told by TransferService, on the main thread, of its whole list of transfers and of the end of its
 * last running session.
 */
interface ServiceCallback {
    void onTransferStopped();

    void onTransfersLoaded(Object[] items, int count);
}
