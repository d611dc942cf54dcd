/*
 * Listens to scanner callbacks but acts only in onItemFound, leaving every other callback empty.
 * When category 12 reports type 2 with result 0, it turns the parent paths of cloud pictures
 * stored in the database into directories under each SD card root and registers them as scan
 * directories. If any of them were new, it resets the scan state and restarts scan 1 through the
 * owning MonitorManager.
 */
package com.cmcm.cloud.engine;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.picture.AutoBackupDirHelper;
import com.cmcm.cloud.core.picture.PictureUtil;
import com.cmcm.cloud.core.picture.dao.CloudPictureDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ScanEndListener implements ScanControllerListener {

    final MonitorManager owner;

    ScanEndListener(MonitorManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onBatchDone(int categoryId, int type, List items) {
    }

    @Override
    public void onStart(int categoryId) {
    }

    @Override
    public void onProgress(int categoryId, int type) {
    }

    @Override
    public void onBatchError(int categoryId, int type, List items) {

    }

    @Override
    public void onBatchFound(int categoryId, int type, List items) {

    }

    @Override
    public void onComplete(int cid, int flag) {

    }

    @Override
    public void onItemFound(int categoryId, int type, int result) {
        LogUtils.logDebug(LogModule.backup, "monitor manager, on scan end, cord id " + categoryId + ", type " + type);
        if (categoryId == 12 && type == 2 && result == 0) {
            Set dbPaths = CloudPictureDao.getInstance(AppContext.getContext()).getCloudParentPathSet();
            // Each database parent path is joined to every SD card root by concatenation, so two
            // paths and two roots give four directories.
            List scanDirs = new ArrayList<String>(dbPaths.size());
            Iterator pathIterator = dbPaths.iterator();
            List sdCardRoots = PictureUtil.listSdCardDirs();
            while (pathIterator.hasNext()) {
                String dirName = (String)pathIterator.next();
                Iterator rootIterator = sdCardRoots.iterator();
                while (rootIterator.hasNext()) {
                    String rootDir = (String)rootIterator.next();
                    scanDirs.add(rootDir + dirName);
                }
            }

            // With no backup directories configured, the default camera directories are removed
            // from the list and are not registered here.
            if (AutoBackupDirHelper.getInstance().getBackupDirs().size() == 0) {
                scanDirs.removeAll(this.owner.buildScanDirs());
            }

            LogUtils.logDebug(LogModule.backup, "monitor manager, on scan end, scan list " + scanDirs);
            if (scanDirs.size() != 0) {
                boolean update = false;
                Iterator iterator = scanDirs.iterator();
                while (iterator.hasNext()) {
                    String dir = (String)iterator.next();
                    boolean added = AutoBackupDirHelper.getInstance().addScanDir(dir);
                    update = update || added;
                }

                if (update) {
                    // If the backup set is still empty, it is seeded with the default camera
                    // directories before the scan state is reset.
                    if (AutoBackupDirHelper.getInstance().getBackupDirs().size() == 0) {
                        AutoBackupDirHelper.getInstance().addBackupDirs(owner.buildScanDirs());
                    }

                    owner.resetScanState();
                    owner.scanner.startScan(1, false);
                }
            }
        }
    }

}
