/*
 * Runs one folder icon lookup on the executor and hands the result to an IconLoadCallback on the
 * worker thread. getKey gives the folder path as the task's key.
 */
package com.jalmebex.ui.backup.appicon;

import android.graphics.drawable.Drawable;
import android.util.Pair;

import com.jalmebex.cache.BackgroundTask;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.report.ProgReport;

class LoadIconTask extends BackgroundTask {
    private IconLoadCallback callback;
    private String folderPath;
    private int source;
    final AppIconLoader owner;

    public LoadIconTask(AppIconLoader appIconLoader, String folderPath, int originSrc, IconLoadCallback iconLoadCallback) {
        this.owner = appIconLoader;
        this.folderPath = folderPath;
        this.callback = iconLoadCallback;
        this.source = originSrc;
    }

    /**
     * With a null pair it loads through owner.loadIcon and returns that pair; with a given pair it
     * reuses its contents and returns null. Any exception is reported and turns the drawable to
     * null, and the callback still fires.
     */
    protected Pair loadIconInBackground(Pair pair) {
        AppInfo appInfo = null;
        Pair loadIcon = null;
        Drawable drawable;
        try {
            if (pair == null) {
                loadIcon = owner.loadIcon(folderPath, source);
                appInfo = (AppInfo) loadIcon.second;
                drawable = (Drawable) loadIcon.first;
            } else {
                appInfo = (AppInfo) pair.second;
                drawable = (Drawable) pair.first;
                loadIcon = null;
            }
        } catch (Exception e) {
            ProgReport.reportWithText("LoadTask " + LogUtils.formatException(e));
            e.printStackTrace();
            drawable = null;
        }
        if (callback != null) {
            callback.onIconLoaded(folderPath, appInfo, drawable);
        }
        return loadIcon;
    }

    /**
     * The executor's parameter is cast to a Pair, so it must be null or a Pair.
     */
    @Override
    protected Object doInBackground(Object param) {
        return loadIconInBackground((Pair) param);
    }

    @Override
    public String getKey() {
        return folderPath;
    }
}
