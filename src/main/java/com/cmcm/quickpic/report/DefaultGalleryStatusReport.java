/*
 * Reports whether QuickPic is, and has been, the default gallery, along with which apps hold the
 * defaults now. Callers chain setIsNowDefault and setIsEverDefault, which put their values into
 * the report map at once. buildParams asks DefaultGalleryUtil for the package handling the
 * get-content action and the one handling ACTION_VIEW. It resolves each to a display name through
 * AppIconLoader and puts package and name under their keys before logging the event. reset writes
 * zero or empty values for all six keys.
 */
package com.cmcm.quickpic.report;

import android.content.Intent;
import android.util.Pair;

import com.jalmebex.ui.backup.appicon.AppIconLoader;
import com.jalmebex.ui.cloud.DefaultGalleryUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.sync.BaseReport;
import com.cmcm.cloud.sync.CloudConstants;

/**
 * 默认图库设置状态
 */
public class DefaultGalleryStatusReport extends BaseReport {

    private static final String eventName =CloudConstants.keyPrefix
            + "default_gallery_status";
    /**
     * Sent as is_now_default; the class accepts any int and does not check the range.
     */
    private int isNowDefault;//是否当前默认图库
    private int isEverDefault;//是否曾经是当前默认图库
    private String currentDefaultApp;//当前默认图库app
    private String currentDefaultName;//当前默认图库app显示名称
    private String defaultOpenApp;//默认打开app
    private String defaultOpenName;//默认打开app显示名称
    public DefaultGalleryStatusReport() {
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

    private void setDefaultOpenApp(String defaultOpenApp) {
        this.defaultOpenApp = defaultOpenApp;
        this.put("default_open_app", defaultOpenApp);
    }


    private void setDefaultOpenName(String defaultOpenName) {
        this.defaultOpenName = defaultOpenName;
        this.put("default_open_name", defaultOpenName);
    }

    public DefaultGalleryStatusReport setIsNowDefault(int isNowDefault) {
        this.isNowDefault = isNowDefault;
        this.put("is_now_default", isNowDefault);
        return this;
    }

    @Override
    protected void buildParams() {
        // Assigned to the field first, so toString reflects the lookup even when it returns null;
        // the map entry is written only for a non-null package.
        currentDefaultApp = DefaultGalleryUtil.getDefaultPackage(DefaultGalleryUtil.getContentAction);
        if(null != currentDefaultApp){
            this.setCurrentDefaultApp(currentDefaultApp);
            Pair pair = AppIconLoader.loadPackageIcon(currentDefaultApp);
            // The pair's second element is cast to String and used as the display name; a null
            // pair leaves current_default_name as it was.
            if(null != pair){
                this.setCurrentDefaultName((String) pair.second);
            }
        }
        // Repeats the lookup for the ACTION_VIEW handler, the app that opens images by default.
        defaultOpenApp = DefaultGalleryUtil.getDefaultPackage(Intent.ACTION_VIEW);
        if(null != defaultOpenApp){
            this.setDefaultOpenApp(defaultOpenApp);
            Pair pair = AppIconLoader.loadPackageIcon(defaultOpenApp);
            if(null != pair){
                this.setDefaultOpenName((String) pair.second);
            }
        }
        LogUtils.logVerbose(LogModule.alone, "report " + this.toString());
    }

    public DefaultGalleryStatusReport setIsEverDefault(int isEverDefault) {
        this.isEverDefault = isEverDefault;
        this.put("is_ever_default", isEverDefault);
        return this;
    }

    @Override
    public void report() {
        super.report();
    }

    @Override
    public void reset() {
        this.put("is_now_default", 0);
        this.put("is_ever_default", 0);
        this.put("current_default_app", "");
        this.put("current_default_name", "");
        this.put("default_open_app", "");
        this.put("default_open_name", "");
    }
    @Override
    public String toString() {
        return "InfocDefaultGalleryStatus [mIsNowDefault=" + isNowDefault
                + ",mIsEverDefault=" + isEverDefault + ",mCurrentDefaultApp="
                + currentDefaultApp + ",mCurrentDefaultName="
                + currentDefaultName + ",mDefaultOpenApp=" + defaultOpenApp
                + ",mDefaultOpenName=" + defaultOpenName + "]";
    }

}
