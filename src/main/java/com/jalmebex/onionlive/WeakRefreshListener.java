/*
 * Resumes an OnionApkDownloader when the network state changes to 1. The target is reached through
 * a WeakReference and is skipped once it has been collected.
 */
package com.jalmebex.onionlive;

import com.cmcm.cloud.broadcast.NetworkListener;

import java.lang.ref.WeakReference;

class WeakRefreshListener  implements NetworkListener {
    final OnionApkDownloader owner;
    private WeakReference ownerRef;

    public WeakRefreshListener(OnionApkDownloader owner, OnionApkDownloader target) {
        this.owner = owner;
        this.ownerRef = new WeakReference<>(target);
    }

    @Override
    public void onNetworkChanged(int pre, int cur) {
        // Needs a real change of state: a callback where pre equals cur does nothing, even when
        // cur is 1.
        if(ownerRef != null && ownerRef.get() != null && cur != pre && cur == 1) {
            ((OnionApkDownloader)this.ownerRef.get()).resumeDownload();
        }
    }
}
