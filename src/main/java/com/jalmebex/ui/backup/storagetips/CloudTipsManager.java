/*
 * Decides whether the auto-backup tip should appear for the camera folder and keeps its supporting
 * state: a shared space limit loaded on the background thread, a saved camera photo count and a
 * scan broadcast receiver. Tasks posted to BackgroundThread's handler do the slow work.
 * shouldShowTips both tests and updates the saved count.
 */
package com.jalmebex.ui.backup.storagetips;

import android.content.Context;
import android.content.IntentFilter;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.jalmebex.ui.folder.FolderPage;
import com.jalmebex.ui.view.ImageGridView;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.engine.backup.PictureQuery;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.push.util.BackgroundThread;

public class CloudTipsManager {
    static CloudTipsManager instance;

    /**
     * Used as a photo-count threshold in shouldShowTips.
     */
    int intervalSeconds = 10;

    /**
     * Static, so getSpaceLimit works without the instance. It stays 0 until RefreshTask has run.
     */
    static int spaceLimit = 0;
    Context context = QuickApp.getAppContext();
    
    public static CloudTipsManager getInstance() {
        if (instance == null) {
            instance = new CloudTipsManager();
        }
        return instance;
    }

    public static int getSpaceLimit() {
        return spaceLimit;
    }

    final void loadSpaceLimit() {
        spaceLimit = PictureQuery.getInstance().countAllPictures(6);
    }

    public void postRecord(FolderList info) {
        if (info != null)
            BackgroundThread.getHandler().post(new SpaceRecordTask(this, info));
    }
  
    ScanReceiver receiver;
    
    /**
     * Failures are printed and ignored. The receiver field keeps the latest one created.
     */
    public void registerReceiver(ImageGridView gridView) {
        try {
            receiver = new ScanReceiver(this, gridView);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cmcm.cloud.intent.action.scan");
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Unregistering when nothing was registered throws; the exception is caught and printed.
     */
    public void unregisterReceiver() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * folder must be non-null. The tip shows only for kindCode 2 with backup off and tips not
     * dismissed, and only when no count was saved yet or more than 10 entries were added. Showing
     * saves the new count: with 100 saved, 111 entries shows the tip and saves 111, and a repeat
     * call then returns false.
     */
    public boolean shouldShowTips(FolderList folder) {
        boolean shouldShow = false;
        if (folder.kindCode == 2
                && !TaskPrefs.getInstance().isBackupSwitch()
                && !CloudSettings.getInstance().isAutoBackTipsNoLongerShow()) {

            long prev = CloudSettings.getInstance().getCameraPhotoNumber();
            if ((prev == 0) || ((folder.entryCount() - prev) > intervalSeconds)) {
                CloudSettings.getInstance().setCameraPhotoNumber(folder.entryCount());
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    public void postRefreshTask() {
        BackgroundThread.getHandler().post(new RefreshTask(this));
    }

    public void postRefresh(ImageGridView gridView) {
        if (gridView != null)
            BackgroundThread.getHandler().post(new PostRefreshTask(this, gridView));
    }

    public boolean canShowTips() {
        boolean cloudEnable = CloudInfoCache.getInstance().isCloudEnabled();
        boolean availableSpace = CloudInfoCache.getInstance().getRemainingSpace() > 0 ? true : false;
        boolean backupOn = TaskPrefs.getInstance().isBackupSwitch();

        //have cloud disabled
        if (cloudEnable == false) {
            availableSpace = false;
            backupOn = false;
        }

        // Returns true only when the cloud is disabled, the space limit reaches
        // FolderPage.minSpaceLimit and the first-show flag is off, because an enabled cloud alone
        // makes it return false.
        return !((CloudTipsManager.getSpaceLimit() < FolderPage.minSpaceLimit)
                || backupOn
                || cloudEnable
                || QuickPicPreferences.getInstance().isFirstShowEnterForAutoBack()
                || availableSpace);
    }
}
