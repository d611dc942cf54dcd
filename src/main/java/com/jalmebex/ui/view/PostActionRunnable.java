/*
 * Ends a ZoomableView's pending action: it releases and drops the attachment, clears the pending
 * flag and mode, redraws, then passes the int given at construction to the callback's onActionEnd.
 */
package com.jalmebex.ui.view;

class PostActionRunnable implements Runnable {
    
	PostActionRunnable(ZoomableView owner, int gesture) {
		this.owner = owner;
		this.delay = gesture;
	}

    @Override
    public void run() {
		if (owner.attachment != null) {
			owner.attachment.release();
			owner.attachment = null;
		}
		owner.actionPending = false;
		owner.actionMode = 0;
		owner.invalidate();
		if (owner.callback != null) {
			owner.callback.onActionEnd(delay);
		}
    }
    
    final ZoomableView owner;
    final int delay;
}
