/*
 * Forwards a cloud selection result to the RootListAdapter, first passing the type and code to its
 * handler and then asking it to refresh that cloud's roots.
 */
package com.jalmebex.ui.view;

import com.jalmebex.cloud.CloudSelectListener;
import com.jalmebex.cloud.CloudType;

class CloudResultListener
implements CloudSelectListener {
    final RootListAdapter adapter;

    CloudResultListener(RootListAdapter rootListAdapter) {
        this.adapter = rootListAdapter;
    }

    @Override
    public void onCloudSelected(CloudType cloudType, int what) {
        this.adapter.onCloudSelected(cloudType, what);
        this.adapter.refreshCloudRoots(cloudType);
    }
}
