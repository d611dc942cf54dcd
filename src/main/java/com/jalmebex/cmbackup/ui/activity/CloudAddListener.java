/*
 * Handles an item action from the timeline adapter. While the activity's static loading flag is
 * set, or the scan manager reports a scan in progress, it only shows a toast. Otherwise it has the
 * activity send its display message and reports a trim click.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.view.View;

import com.jalmebex.cmbackup.ui.adapter.ItemActionListener;
import com.jalmebex.ui.backup.storagetips.ScanManager;
import com.jalmebex.ui.backup.storagetips.ToastUtils;

import com.jalmebex.PicFolder.R;

class CloudAddListener implements ItemActionListener {
    final PhotoCloudTimeLineActivity activity;

    CloudAddListener(PhotoCloudTimeLineActivity activity) {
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
