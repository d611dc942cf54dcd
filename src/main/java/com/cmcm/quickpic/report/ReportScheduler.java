/*
 * Runs periodic status reporting through a lazily created shared instance. The constructor
 * schedules a FlushTask, which is given this instance, on a Timer. reportIfDue picks the last
 * report time for the current mode, cloud or not, and asks ActiveEvent.shouldReport whether a
 * report is due. If so, it sends an ActiveEvent followed by a StatusEvent. After the ActiveEvent
 * is sent, the time and the app version code are stored under the mode-specific preferences that
 * the next reportIfDue reads.
 */
package com.cmcm.quickpic.report;

import com.jalmebex.PicFolder.app.PicFolderApp;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.common.kinfoc.DeviceInfoUtils;
import com.cmcm.quickpic.prefs.CloudPrefs;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时上报数据.
 */
public class ReportScheduler {
    /**
     * volatile, so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile ReportScheduler instance;
    private Timer timer;

    public ReportScheduler(){
        //启动一个Timer，定时上报行为状态
        TimerTask flushTask = new FlushTask(this);
        // The first run comes after 60,000 ms (one minute), then every 120,000 ms (two minutes).
        getTimer().schedule(flushTask, 1000*60, 1000*60*2);
    }

    public static ReportScheduler getInstance(){
        if(null == instance){
            synchronized (ReportScheduler.class){
                // Checked again inside the lock, so two threads racing past the first check create
                // only one scheduler.
                if(null == instance){
                    instance = new ReportScheduler();
                }
            }
        }
        return instance;
    }

    private Timer getTimer() {
        if(null == timer){
            timer = new Timer();
        }
        return timer;
    }

    /**
     * 到期时上报状态.
     */
    final void reportIfDue(){
        long lastReportTime ;
        // Cloud mode and the other mode keep separate timestamps, so each is throttled on its own.
        if(PicFolderApp.getInstance().isCloudMode()){
            lastReportTime = CloudPrefs.getInstance().getLastDefaultReportTime();
        }else{
            lastReportTime = CloudPrefs.getInstance().getLastActiveReportTime();
        }
        boolean shouldReport = ActiveEvent.shouldReport(lastReportTime);
        if(shouldReport){
            reportCurrentState();
            reportDefaultGallery();
        }
    }

    /**
     * 上报当前状态
     */
    private void reportCurrentState(){
        new ActiveEvent().report();
        //修改最近活跃上报时间.
        long now = System.currentTimeMillis();
        // This branch must match the one in reportIfDue, otherwise the time written is not the one
        // read back next time.
        if(PicFolderApp.getInstance().isCloudMode()){
            CloudPrefs.getInstance().setLastDefaultReportTime(now);
            int versionCode = DeviceInfoUtils.getVersionCode(AppContext.getContext());
            CloudPrefs.getInstance().setDefaultVersion(versionCode);
        }else {
            CloudPrefs.getInstance().setLastActiveReportTime(now);
            int versionCode = DeviceInfoUtils.getVersionCode(AppContext.getContext());
            CloudPrefs.getInstance().setActiveVersion(versionCode);
        }

    }
    /**
     * 上报默认状态
     */
    private void reportDefaultGallery() {
        StatusEvent statusEvent = new StatusEvent();
        statusEvent.report();
    }

}
