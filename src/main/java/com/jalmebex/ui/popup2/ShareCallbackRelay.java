/*
 * Adapts delete-confirm callbacks for PopupController: onConfirm does nothing, and onCancel calls
 * the current listener's onPrimaryAction when a listener is set.
 */
package com.jalmebex.ui.popup2;

import com.jalmebex.ui.popup.DeleteConfirmListener;

class ShareCallbackRelay implements DeleteConfirmListener {
    final PopupController owner;

    ShareCallbackRelay(PopupController controller) {
        this.owner = controller;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
        if (owner.listener != null) {
            owner.listener.onPrimaryAction();
        }
    }
}
