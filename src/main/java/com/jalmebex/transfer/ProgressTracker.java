/*
 * Feeds progress for one transfer item into a counter array shared with the caller and into the
 * item, then reports the outcome to the session manager on finish.
 */
package com.jalmebex.transfer;

class ProgressTracker implements ProgressListener {
    final TransferSession session;

    final long[] counts;
    final TransferItem item;

    ProgressTracker(TransferSession session, long[] counts, TransferItem item) {
        this.session = session;
        this.counts = counts;
        this.item = item;
    }

    @Override
    public void finish() {
        if (this.item.getCompleted() >= this.item.getTotal()) {
            this.session.manager.markCompleted(item);
        } else if (this.counts[0] < this.counts[1]) {
            this.session.manager.markIncomplete(item);
        }
        this.session.manager.update();
    }

    @Override
    public void addProgress(long amount) {
        this.counts[0] += amount;
        item.addTransferred(amount);
        item.notifyProgress();
    }
}
