/*
 * Forwards a share-target selection from the share popup to the controller's current listener. It
 * reads the listener on each call and drops the event while the listener is null.
 */
package com.jalmebex.ui.popup2;

import android.content.pm.ResolveInfo;

import com.jalmebex.ui.popup.ShareItemListener;

class ResolveRelay implements ShareItemListener {
    final PopupController owner;

    ResolveRelay(PopupController controller) {
        this.owner = controller;
    }

    @Override
    public void onShareTargetSelected(ResolveInfo resolveInfo, String selectedPackage) {
        if (owner.listener != null) {
            owner.listener.onItemResolved(resolveInfo, selectedPackage);
        }
    }
}
