/*
 * Queries the activities that accept ACTION_SEND for text or images, off the main thread. It can
 * narrow them with a ShareAppFilter and then hands the list to the callback in onPostExecute on
 * the main thread.
 */
package com.jalmebex.models;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.jalmebex.ui.activity.ActivityLauncher;

import java.util.List;

/**
 * 查询可以分享的app列表, 并过滤
 */
public class ShareQueryTask extends AsyncTask<Void, Void, List> {

    private Context context;
    private ShareAppFilter filter;
    private boolean textOnly;
    private ResultCallback callback;

    public ShareQueryTask(Context context, ShareAppFilter filter, boolean textOnly, ResultCallback callback) {
        this.context = context;
        this.filter = filter;
        this.textOnly = textOnly;
        this.callback = callback;
    }

    @Override
    protected List doInBackground(Void... params) {
        List resolveInfos = queryShareApps(textOnly);
        // Without a filter, the raw query result is returned unchanged.
        if (filter != null) {
            resolveInfos = filter.filterApps(resolveInfos);
        }
        return resolveInfos;
    }

    /**
     * Can also be called directly and synchronously, and in that case no filter is applied.
     */
    public List queryShareApps(boolean textOnly) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.setType(textOnly ? "text/*" : "image/*");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List result = ActivityLauncher.queryActivities(context, intent, 0);
        return result;
    }

    @Override
    protected void onPostExecute(List resolveInfos) {
        deliverResult(resolveInfos);
    }

    /**
     * This is protected and called from onPostExecute, so overriding it changes how results are
     * delivered; a null callback drops the result.
     */
    protected void deliverResult(List resolveInfos) {
        super.onPostExecute(resolveInfos);
        if (callback != null) {
            callback.onResult(resolveInfos);
        }
    }
}
