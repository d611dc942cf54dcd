/*
 * Handles the result of a share-app query for ShareInviteActivity by moving up to two preferred
 * entries into the activity's shareTargets and binding them to two fixed share slots. The
 * remaining entries go to a new AppListAdapter on appList. All the view setup happens in this one
 * call, so a new adapter is created each time a result arrives.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import android.content.pm.ResolveInfo;
import android.view.View;

import com.jalmebex.models.ResultCallback;
import com.jalmebex.models.ShareAppFilter;
import com.jalmebex.models.ShareAppListModel;
import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.share.ui.adapter.AppListAdapter;

import info.gallery.app.R;

import java.util.List;

class ShareAppListCallback implements ResultCallback {
    final ShareInviteActivity activity;

    ShareAppListCallback(ShareInviteActivity shareInviteActivity) {
        this.activity = shareInviteActivity;
    }

    @Override
    public void onResult(List list) {
        // Move up to two preferred share targets out of the list
        int taken;
        // Entries that are not ResolveInfoExtra must be ResolveInfo, since they are cast to read
        // their package name for ShareAppFilter.
        int index = 0;
        int takenBefore = 0;
        while (index < list.size()) {
            if (list.get(index) instanceof ShareAppListModel.ResolveInfoExtra) {
                this.activity.shareTargets.add(list.get(index));
                taken = takenBefore + 1;
            } else if (ShareAppFilter.isSharePackage(((ResolveInfo) list.get(index)).activityInfo.packageName)) {
                this.activity.shareTargets.add(list.get(index));
                taken = takenBefore + 1;
            } else {
                taken = takenBefore;
            }
            // Worked case: preferred entries at indexes 1, 3 and 4 add 1 and 3, and the loop
            // breaks at index 3 before index 4 is examined.
            if (taken == 2) {
                break;
            }
            index++;
            takenBefore = taken;
        }
        // Removing the taken entries keeps the two fixed slots from also appearing in the adapter
        // list.
        list.removeAll(this.activity.shareTargets);
        this.activity.pageScroll.setVisibility(View.VISIBLE);
        this.activity.appAdapter = new AppListAdapter(this.activity);
        this.activity.appList.setAdapter(this.activity.appAdapter);
        // Slots 0 and 1 are bound whatever the number of targets found here, which can be zero,
        // one or two.
        this.activity.bindShareItem(this.activity.shareTargets, R.id.share_app_one_icon, R.id.share_app_one_appname, 0);
        this.activity.bindShareItem(this.activity.shareTargets, R.id.share_app_two_icon, R.id.share_app_two_appname, 1);
        this.activity.appAdapter.setItems(list);
        this.activity.appList.setOnItemClickListener(this.activity);
        this.activity.appList.setVisibility(View.VISIBLE);
        // Runs last, after setItems, so the list already holds its items when its height is set.
        ShareHelper.setListViewHeight(this.activity.appList);
    }
}
