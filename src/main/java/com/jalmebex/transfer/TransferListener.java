package com.jalmebex.transfer;

/**
 * Told by a TransferItem of its progress, and once when it has ended (done or failed). Calls come
 * on the session's thread.
 */
interface TransferListener {
    void onItemUpdated(TransferItem item);

    void onItemFinished(TransferItem item);
}
