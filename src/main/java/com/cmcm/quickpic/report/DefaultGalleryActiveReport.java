/*
 * Builds the default-gallery activity event. Callers chain setActiveType and setActiveApp, and
 * each one stores its value in a field and puts it into the report map at once. buildParams later
 * looks up the app's display name from its package and adds it as active_name before logging the
 * event. reset writes zero or empty strings under the same three keys.
 */
package com.cmcm.quickpic.report;

import android.util.Pair;

import com.jalmebex.ui.backup.appicon.AppIconLoader;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.sync.BaseReport;
import com.cmcm.cloud.sync.CloudConstants;

/**
 * 默认图库操作行为
 */
public class DefaultGalleryActiveReport extends BaseReport {

    /**
     * The event name is CloudConstants.keyPrefix followed by default_gallery_active, and the
     * constructor applies it.
     */
    private static final String eventName =CloudConstants.keyPrefix
            + "default_gallery_active";
    private int activeType;
    private String activeApp;//操作app
    private String activeName;//操作app显示名称

    public DefaultGalleryActiveReport() {
        this.setEventName(eventName);
    }

    public static DefaultGalleryActiveReport create() {
        return new DefaultGalleryActiveReport();
    }

    private void setActiveName(String activeName) {
        this.activeName = activeName;
        this.put("active_name", activeName);
    }

    public DefaultGalleryActiveReport setActiveType(int activeType) {
        this.activeType = activeType;
        this.put("active_type", activeType);
        return this;
    }

    public DefaultGalleryActiveReport setActiveApp(String activeApp) {
        this.activeApp = activeApp;
        this.put("active_app", activeApp);
        return this;
    }
    @Override
    protected void buildParams() {
        // Without a package there is nothing to look up, so active_name keeps whatever reset or an
        // earlier build left there.
        if(null != activeApp){
            Pair pair = AppIconLoader.loadPackageIcon(activeApp);
            if(null != pair){
                // The second element of the pair from loadPackageIcon is cast to String and sent
                // as the display name; a null pair leaves active_name unset.
                this.setActiveName((String) pair.second);
            }
        }
        LogUtils.logVerbose(LogModule.alone, "report " + this.toString());
    }
    @Override
    public void report() {
        super.report();
    }
    @Override
    public void reset() {
        this.put("active_type", 0);
        this.put("active_app", "");
        this.put("active_name","");
    }
    @Override
    public String toString() {
        return "InfocDefaultGalleryActive [mActiveType=" + activeType
                + ",mActiveApp=" + activeApp + ",mActiveName=" + activeName
                + "]";
    }

}
