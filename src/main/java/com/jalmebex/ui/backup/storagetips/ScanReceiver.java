package com.jalmebex.ui.backup.storagetips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalmebex.ui.view.ImageGridView;

/**
 * Hears the scan broadcasts of the cloud engine; when a scan ends (status 12) the space limit is
 * counted again and the grid redrawn.
 */
class ScanReceiver extends BroadcastReceiver {

    final CloudTipsManager outer;
    final ImageGridView gridView;

    ScanReceiver(CloudTipsManager outer, ImageGridView gridView) {
        this.outer = outer;
        this.gridView = gridView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("status", 0) == 12) {
            outer.postRefresh(gridView);
        }
    }
}
