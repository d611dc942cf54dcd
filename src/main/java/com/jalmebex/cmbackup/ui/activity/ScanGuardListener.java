/*
 * Guards an item action from the timeline adapter. While the activity is loading or the scan
 * manager reports an active scan, the user only gets the scanning toast. Otherwise the activity
 * sends its display message and records a trim click report.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.view.View;

import com.jalmebex.cmbackup.ui.adapter.ItemActionListener;
import com.jalmebex.ui.backup.storagetips.ScanManager;
import com.jalmebex.ui.backup.storagetips.ToastUtils;

import com.jalmebex.PicFolder.R;

class ScanGuardListener implements ItemActionListener {
    final PhotoCloudTimeLineActivity activity;

    ScanGuardListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAction(View view, int group, int position) {
        if (PhotoCloudTimeLineActivity.loading || ScanManager.getInstance().bindAndCheckScanning()) {
            ToastUtils.showToastNoIcon(activity, activity.getString(R.string.photostrim_tag_page_cloud_scanning_toast));
            return;
        }
        activity.sendDisplayMessage();
        activity.reportTrimClick((byte) 32);
    }
}
