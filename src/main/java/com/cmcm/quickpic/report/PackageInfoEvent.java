/*
 * Reports how the apps found by AppResolver compare with AppFilter. For each package in a map, it
 * writes one "cmqp_package_info" row and commits it, reusing the same instance. Gallery pickers
 * use qtype 2 and camera apps use qtype 1.
 */
package com.cmcm.quickpic.report;

import com.jalmebex.floating.watcher.AppFilter;
import com.cmcm.cloud.core.report.BaseInfocReport;
import com.cmcm.quickpic.report.resolver.AppResolver;

import java.util.Map;

class PackageInfoEvent extends BaseInfocReport {
    public PackageInfoEvent() {
        super();
        setTableName("cmqp_package_info");
    }

    @Override
    protected void fillData() {
    }

    @Override
    public void reset() {
        super.reset();
        put("qtype", (byte) 0);
        put("package", "");
        put("activity", "");
        put("qmatch", (byte) 0);
    }

    /**
     * Each picker activity is checked as a gallery app. A match writes qmatch 1 with blank package
     * and activity. A miss writes qmatch 2 with the package and activity names. Every entry puts
     * all four columns again before commit, so nothing carries over from the previous entry. A
     * null map sends nothing.
     */
    public void reportMatchedPackages() {
        Map<String, String> packages = AppResolver.getInstance().getPickerActivities();
        if (packages != null) {
            for (String pack : packages.keySet()) {
                String activity = packages.get(pack);
                boolean matched = AppFilter.isGalleryApp(pack, activity);
                put("qtype", (byte) 2);
                if (matched) {
                    put("qmatch",(byte)1);
                    put("package","");
                    put("activity","");
                } else {
                    put("package",pack);
                    put("activity",activity);
                    put("qmatch",(byte)2);
                }
                commit();
            }
        }
    }
    /**
     * Works the same way as the gallery loop, but over camera activities checked with isCameraApp,
     * and writes qtype 1.
     */
    public void reportUnmatchedPackages() {
        Map<String, String> packages = AppResolver.getInstance().getCameraActivities();
        if (packages != null) {
            for (String pack : packages.keySet()) {
                String activity = packages.get(pack);
                boolean matched = AppFilter.isCameraApp(pack, activity);
                put("qtype", (byte) 1);
                if (matched) {
                    put("qmatch",(byte)1);
                    put("package","");
                    put("activity","");
                } else {
                    put("package",pack);
                    put("activity",activity);
                    put("qmatch",(byte)2);
                }
                commit();
            }
        }
    }
}
