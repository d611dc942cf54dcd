/*
 * Reports the default-gallery state together with a user action. Callers chain setActionType,
 * setPage and setAction, which put their values into the report map right away; buildParams
 * gathers the rest when the event is sent. It computes the hours since QuickPic was first opened
 * and asks DefaultGalleryUtil which package handles the get-content action and which handles
 * ACTION_VIEW. It resolves each package's display name through AppIconLoader and derives source
 * from DefaultGalleryUtil.mode. The fields mirror the map values so toString can log them, and
 * reset writes zero or empty values for all nine keys.
 */
package com.cmcm.quickpic.report;

import android.content.Intent;
import android.util.Pair;

import com.jalmebex.ui.backup.appicon.AppIconLoader;
import com.jalmebex.ui.cloud.DefaultGalleryUtil;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.sync.BaseReport;
import com.cmcm.cloud.sync.CloudConstants;

/**
 * 默认打开状态.
 */
public class DefaultGalleryReport extends BaseReport {

    private static final String eventName =CloudConstants.keyPrefix
            + "default_gallery";
    private int actionType;
    private int page;
    private int action;
    /**
     * Set only in buildParams, from DefaultGalleryUtil.mode; it stays 0 until then.
     */
    private int source = 0;
    private int timeDistance;//时间间隔（小时），当前时间-首次打开时间
    private String currentDefaultApp;//当前默认图库app
    private String currentDefaultName;//当前默认图库app显示名称
    private String defaultOpenApp;//默认打开app
    private String defaultOpenName;//默认打开app显示名称

    public DefaultGalleryReport() {
        this.setEventName(eventName);
    }

    private void setCurrentDefaultApp(String currentDefaultApp) {
        this.currentDefaultApp = currentDefaultApp;
        this.put("current_default_app", currentDefaultApp);
    }

    private void setCurrentDefaultName(String currentDefaultName) {
        this.currentDefaultName = currentDefaultName;
        this.put("current_default_name", currentDefaultName);
    }

    private void setTimeDistance(int timeDistance) {
        this.timeDistance = timeDistance;
        this.put("time_distance", timeDistance);
    }

    private void setDefaultOpenApp(String defaultOpenApp) {
        this.defaultOpenApp = defaultOpenApp;
        this.put("default_open_app", defaultOpenApp);
    }

    private void setDefaultOpenName(String defaultOpenName) {
        this.defaultOpenName = defaultOpenName;
        this.put("default_open_name", defaultOpenName);
    }

    private DefaultGalleryReport setSource(int source) {
        this.source = source;
        this.put("source", source);
        return this;
    }

    public DefaultGalleryReport setActionType(int actionType) {
        this.actionType = actionType;
        this.put("action_type", actionType);
        return this;
    }
    @Override
    protected void buildParams() {
        // A stored first-open time of 0 is treated as unknown, and time_distance is then not put
        // at all.
        if(QuickPicPreferences.getInstance().getFirstOpenQuickPicTime() != 0){
            // Elapsed milliseconds are divided by 1000 and then by 3600 with integer division, so
            // partial hours drop: 90 minutes is 5,400,000 ms, then 5400 s, then 1 hour.
            this.setTimeDistance((int) ((System.currentTimeMillis() - QuickPicPreferences.getInstance().getFirstOpenQuickPicTime())/1000/3600));//把毫秒转化为小时
        }
        // The field is overwritten directly, so a null result also clears the value printed by
        // toString, while the map keeps its old current_default_app.
        currentDefaultApp = DefaultGalleryUtil.getDefaultPackage(DefaultGalleryUtil.getContentAction);
        if(null != currentDefaultApp){
            this.setCurrentDefaultApp(currentDefaultApp);
            Pair pair = AppIconLoader.loadPackageIcon(currentDefaultApp);
            if(null != pair){
                this.setCurrentDefaultName((String) pair.second);
            }
        }
        // Same lookup for the app that opens images through ACTION_VIEW; a null package skips both
        // default_open keys.
        defaultOpenApp = DefaultGalleryUtil.getDefaultPackage(Intent.ACTION_VIEW);
        if(null != defaultOpenApp){
            this.setDefaultOpenApp(defaultOpenApp);
            Pair pair = AppIconLoader.loadPackageIcon(defaultOpenApp);
            if(null != pair){
                this.setDefaultOpenName((String) pair.second);
            }
        }
        // Mode 2 gives source 1; every other mode gives source 2.
        this.setSource(DefaultGalleryUtil.mode == 2 ? 1:2);
        LogUtils.logVerbose(LogModule.alone, "report " + this.toString());
    }
    public DefaultGalleryReport setPage(int page) {
        this.page = page;
        this.put("page", page);
        return this;
    }
    public DefaultGalleryReport setAction(int action) {
        this.action = action;
        this.put("action", action);
        return this;
    }
    @Override
    public void reset() {
        this.put("action_type", 0);
        this.put("page", 0);
        this.put("action", 0);
        this.put("source", 0);
        this.put("time_distance", 0);
        this.put("current_default_app", "");
        this.put("current_default_name", "");
        this.put("default_open_app", "");
        this.put("default_open_name", "");
    }
    @Override
    public String toString() {
        return "InfocDefaultGallery [mActionType=" + actionType + ",mPage="
                + page + ",mAction=" + action + ",mSource=" + source
                + ",mTimeDistance=" + timeDistance + ",mCurrentDefaultApp="
                + currentDefaultApp + ",mCurrentDefaultName="
                + currentDefaultName + ",mDefaultOpenApp=" + defaultOpenApp
                + ",mDefaultOpenName=" + defaultOpenName +"]";
    }

}
