/*
 * Handles the timeline's title bar: back clicks, select-all, the popup menu, delete, restore and
 * title text taps. Each handler reads and changes shared activity fields such as sourceMode,
 * pageState and viewMode. Delete and restore first ask the activity whether a busy task blocks
 * them, and both then end in the same trim action.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.view.View;

import com.jalmebex.cmbackup.ui.photostrim.PhotoTrimMenu;
import com.jalmebex.ui.backup.storagetips.ScanManager;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.ui.backup.widget.TitleClickListener;
import com.jalmebex.ui.backup.widget.menu.PopupMenuItem;
import com.jalmebex.ui.backup.widget.menu.UserInfoMenuItem;
import com.cmcm.cloud.config.QuickPicPreferences;

import info.app.gallery.R;

/**
 * Callback for trim bar actions in photo cloud timeline.
 */
class TimeLineActionCallback implements TitleClickListener {
    final PhotoCloudTimeLineActivity activity;

    TimeLineActionCallback(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    // Handle back navigation from trim bar
    @Override
    public void onTitleClick() {
        activity.updateBackButton();
        activity.setTitleBarVisibility(View.GONE);

        // In source mode 2 the title returns to the open folder. If pageState is not 1, state 1 is
        // sent; otherwise, when a title view exists, viewer mode becomes gallery mode and the
        // title is refreshed only if leaveViewer returns true.
        if (activity.sourceMode == 2) {
            activity.setTitleString(activity.currentFolder);

            if (activity.pageState != 1) {
                activity.sendState(1);
            } else if (activity.titleView != null) {
                if (activity.viewMode == PhotoCloudTimeLineActivity.modeViewer) {
                    activity.viewMode = PhotoCloudTimeLineActivity.modeGallery;
                }
                if (activity.leaveViewer()) {
                    activity.refreshTitle();
                }
            }
        } else {
            // Outside mode 2 the title is refreshed, state 1 is sent when needed, and the
            // activity's normal back handling then runs.
            activity.refreshTitle();
            if (activity.pageState != 1) {
                activity.sendState(1);
            }
            activity.onBackPressed();
        }
    }

    @Override
    public void onSelectInfoClick() {
        if (activity.currentAdapter != null) {
            activity.currentAdapter.toggleAllCheck();
        }
        activity.refreshSelection();
    }

    @Override
    public void onMenuClick() {
        if (activity.viewerHelper == null) {
            // The menu helper is built on the first click with the activity's handler and reused
            // afterwards; it is shown with the current sourceMode and pageState.
            activity.viewerHelper = new PhotoTrimMenu(activity, activity.handler);
        }
        activity.viewerHelper.show(
                activity.titleView.getImgBtnMenu(),
                activity.sourceMode,
                activity.pageState);

        // User info is updated only when the first menu item is a UserInfoMenuItem.
        PopupMenuItem menuItem = activity.viewerHelper.getItem(0);
        if (menuItem != null && menuItem instanceof UserInfoMenuItem) {
            ((UserInfoMenuItem) menuItem).updateUserInfo();
        }

        // Opening the menu clears the small red tip both in the preferences and on screen.
        QuickPicPreferences.getInstance().setCloudSpaceMoreSmallRedTips(false);
        activity.titleView.getSmallRedTips().setVisibility(View.GONE);
        activity.reportTrimClick((byte) 13);
    }

    @Override
    public void onDeleteClick() {
        if (!activity.blockTrimIfBusy()) {
            activity.enterRestoreMode();
            activity.handleTrimAction();
        }
    }

    @Override
    public void onRestoreClick() {
        if (!activity.blockDeleteIfBusy()) {
            // pageState 2 is set on both the activity and the adapter before the shared trim
            // action runs.
            activity.pageState = 2;
            if (activity.currentAdapter != null) {
                activity.currentAdapter.setPageState(2);
            }
            activity.handleTrimAction();
        }
    }

    @Override
    public void onTitleTextClick() {
        // While a load is running or a scan is in progress, a toast is shown instead of sending
        // the display message and report.
        if (!PhotoCloudTimeLineActivity.loading
                && !ScanManager.getInstance().bindAndCheckScanning()) {
            activity.sendDisplayMessage();
            activity.reportTrimClick((byte) 12);
        } else {
            ToastUtils.showToastNoIcon(
                    activity,
                    activity.getString(R.string.photostrim_tag_page_cloud_scanning_toast));
        }
    }
}
