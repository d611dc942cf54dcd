package com.cmcm.quickpic.report;

import com.cmcm.cloud.sync.BaseReport;

/**
 * 侧拉栏推荐图片统计 (pictures recommended in the side drawer), GalleryActivity.drawerStats.
 * The table name is not known from the code; "cmqp_drawer_recommend" stands for it.
 source
 action
 */
public class DrawerRecommendReport extends BaseReport {

    private int source = 0;
    private int action = 0;

    public DrawerRecommendReport() {
        setTableName("cmqp_drawer_recommend");
    }

    public DrawerRecommendReport setSource(int source) {
        this.source = source;
        return this;
    }

    public DrawerRecommendReport setAction(int action) {
        this.action = action;
        return this;
    }

    @Override
    protected void buildParams() {
        put("source", source);
        put("action", action);
    }
}
