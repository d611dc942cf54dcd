/*
 * Notified by RefreshTask after a camera folder reload has been copied back into the folder.
 */
package com.jalmebex.models.camera;

public interface RefreshListener {
    void onRefresh();
}
