package com.jalmebex.transfer;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One transfer session with a peer: the files it moves, which way, and how far it got. State is 0
 * pending, 1 running, 2 done, 3 failed; the session's thread writes it, the list reads it.
 */
public class TransferItem {
    private final String peerName;
    private final boolean sending;
    private final ArrayList files;
    private final long total;
    private volatile long completed;
    volatile int state;
    volatile boolean cancelled;
    private volatile TransferListener listener;

    /**
     * files holds TransferEntry entries whose sizes are already known; their sum is the total.
     */
    TransferItem(String peerName, boolean sending, ArrayList files) {
        this.peerName = peerName;
        this.sending = sending;
        this.files = files;
        this.total = getSize();
    }

    public Collection getFiles() {
        return files;
    }

    public String getPeerName() {
        return peerName;
    }

    public boolean isSending() {
        return sending;
    }

    public int getState() {
        return state;
    }

    /**
     * Bytes moved over bytes to move, 0 to 1; 0 while the total is unknown (0).
     */
    public float getProgress() {
        return total == 0 ? 0f : Math.min(1f, (float) completed / total);
    }

    /**
     * The sum of the sizes of the item's files.
     */
    public long getSize() {
        long size = 0;
        for (Object file : files) {
            size += ((TransferEntry) file).size;
        }
        return size;
    }

    public long getTotal() {
        return total;
    }

    public long getCompleted() {
        return completed;
    }

    void addTransferred(long amount) {
        completed += amount;
    }

    void setListener(TransferListener listener) {
        this.listener = listener;
    }

    void removeListener() {
        this.listener = null;
    }

    /**
     * Tells the listener, if any, of the progress; once the item has ended (state 2 or 3), that it
     * finished.
     */
    void notifyProgress() {
        TransferListener current = listener;
        if (current == null) {
            return;
        }
        if (state >= 2) {
            current.onItemFinished(this);
        } else {
            current.onItemUpdated(this);
        }
    }

    /**
     * Asks the session to stop after the block it is copying; it then marks the item failed.
     */
    void cancel() {
        cancelled = true;
    }
}
