/*
 * Entry point that creates one PackageInfoEvent and reports matched packages first, then unmatched
 * ones.
 */
package com.cmcm.quickpic.report;

/**
 * 启动上报入口
 */
public class ReportStarter {


    public static void start() {
        PackageInfoEvent packageInfoEvent = new PackageInfoEvent();
        packageInfoEvent.reportMatchedPackages();
        packageInfoEvent.reportUnmatchedPackages();
    }

}
