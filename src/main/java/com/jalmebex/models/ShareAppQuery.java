package com.jalmebex.models;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.PicFolder.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Orders the share apps: the known apps first, in ShareApp order (for an app naming its share
 * activities, only those), then the app's own sms, mail and copy entries, then every other app.
 * A list longer than maxCount keeps its first maxCount - 1 entries and ends with "more".
 */
public class ShareAppQuery extends ShareAppFilter {

    private final int maxCount;

    public ShareAppQuery(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public List filterApps(List resolveInfoList) {
        List known = new ArrayList();
        for (ShareApp app : ShareApp.values()) {
            for (Object o : resolveInfoList) {
                ResolveInfo info = (ResolveInfo) o;
                if (app.getPackageName().equals(info.activityInfo.packageName)
                        && (app.getActivityNames() == null
                        || Arrays.asList(app.getActivityNames()).contains(info.activityInfo.name))) {
                    known.add(info);
                }
            }
        }
        List result = new ArrayList(known);
        Context context = QuickApp.getInstance();
        result.add(new ShareAppListModel.ResolveInfoExtra("sms", context.getString(R.string.share_app_sms), R.drawable.share_app_sms));
        result.add(new ShareAppListModel.ResolveInfoExtra("mail", context.getString(R.string.share_app_mail), R.drawable.share_app_mail));
        result.add(new ShareAppListModel.ResolveInfoExtra("copy", context.getString(R.string.share_app_copy), R.drawable.share_app_copy));
        for (Object info : resolveInfoList) {
            if (!known.contains(info)) {
                result.add(info);
            }
        }
        if (result.size() > maxCount) {
            result = new ArrayList(result.subList(0, maxCount - 1));
            result.add(new ShareAppListModel.ResolveInfoExtra("more", context.getString(R.string.share_app_more), R.drawable.share_app_more));
        }
        return result;
    }
}
