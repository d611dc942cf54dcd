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
    public void onCloudSelected(CloudType cloudType, int n) {
        this.adapter.onCloudSelected(cloudType, n);
        this.adapter.refreshCloudRoots(cloudType);
    }
}
