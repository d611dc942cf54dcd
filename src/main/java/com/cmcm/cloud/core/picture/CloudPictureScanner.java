/*
 * Pulls picture records from the cloud page by page and reconciles them with the stored picture
 * table. scan() picks one of two modes from a persisted flag: a full scan through fetchAll, or a
 * change scan through fetchChanges that runs only when the picture version time has expired. Each
 * fetched page passes through processScanBatch. Trashed server pictures are deleted or reset,
 * server pictures that match a row from queryStatusOne are merged into it, and the rest are
 * inserted when their key is not stored yet. Paging tokens are saved in VersionInfoManager after
 * each page, and each change is reported to the optional listener as type 12, source 2.
 */
package com.cmcm.cloud.core.picture;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.SyncObserver;
import com.cmcm.cloud.core.datastore.TimeRangeFilter;
import com.cmcm.cloud.core.picture.dao.PictureScanDao;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.core.version.VersionInfoManager;
import com.cmcm.cloud.core.version.VersionType;
import com.cmcm.cloud.engine.SimplePictureStatus;
import com.cmcm.cloud.sync.CloudOperations;
import com.cmcm.cloud.sync.CloudPictureManager;
import com.cmcm.cloud.user.session.UserSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 云端扫描器
 * */
public class CloudPictureScanner {

    private final Context context;
    private final PictureScanDao pictureStore;
    private final CloudOperations cloudClient;
    /**
     * Holds the persisted scan state: the query-complete flag, the full-scan token under
     * TYPE_PICTURE, the incremental token and the per-type version time.
     */
    private final VersionInfoManager syncSettings;
    /**
     * Optional; while it is null, every scan step still writes the store but reports nothing.
     */
    private SyncObserver listener;

    public CloudPictureScanner(Context context) {
        this.context = context;
        this.syncSettings = VersionInfoManager.getInstance(context);
        UserSession userSession = UserSession.getInstance();
        this.cloudClient = new CloudPictureManager(userSession);
        this.pictureStore = PictureScanDao.getInstance(context);
    }

    /**
     * Applied to a stored row whose server copy came back trashed and whose flag is not 2. It sets
     * flag 1, clears the exif value that findMatch compares as the merge key, sets favorite, and
     * returns the same object after changing it in place.
     */
    private Picture prepareForUpdate(Picture picture) {
        // 更新serverFlag
        picture.setFlags(1);
        picture.setExif(null);
        picture.setFavorite(true);
        return picture;
    }

    /**
     * Copies the server's folder, storage name, md5, local path and description (the server unique
     * key) onto the matched local row and sets flag 3. The pool object itself is changed, so later
     * pages of the same scan see the merged state.
     */
    private Picture mergePicture(Picture existing, Picture server) {
        existing.setFlags(3);
        existing.setFolder(server.getFolder());
        existing.setStorageName(server.getStorageName());
        existing.setMd5(server.getMd5());
        existing.setLocalPath(server.getLocalPath());
        existing.setDescription(server.getDescription());
        existing.setUploaded(false);
        return existing;
    }

    /**
     * Linear search of the pool that returns the first row whose size2 equals the server picture's
     * and whose exif equals the key PictureUtil builds from the server picture, or null. Rows with
     * a null exif never match, including rows that prepareForUpdate has cleared.
     */
    private Picture findMatch(List localPool, Picture serverPic) {
        for (Iterator it = localPool.iterator(); it.hasNext(); ) {
            Picture localPic = (Picture) it.next();
            boolean sizeDiff = serverPic.getSize2() != localPic.getSize2();
            if (!sizeDiff) {
                String mergeKey = PictureUtil.buildPictureKeyFlagged(serverPic, false);
                if (localPic.getExif() != null && localPic.getExif().equals(mergeKey)) {
                    return localPic;
                }
            }
        }
        return null;
    }

    /**
     * Logs the stored count under a fresh TimeRangeFilter. It reports the scan result, which may
     * be a non-zero error code, as the final state.
     */
    private void notifyScanFinished(int result) {
        LogUtils.logInfo(LogModule.scan, "扫描云端完成 totalServer " + pictureStore.countByFilter(new TimeRangeFilter()));
        if (listener != null) {
            listener.onStateChanged(12, 2, result);
        }
    }

    /**
     * Takes the server unique keys of trashed pictures, loads the stored rows with those keys and
     * splits them. Flag 2 rows are deleted and all others are reset through prepareForUpdate and
     * written. Keys with no stored row are dropped silently.
     */
    private void splitAndApply(List trashedItems) {
        if (trashedItems.size() != 0) {
            List trashed = pictureStore.queryByServerUniqueKeys(trashedItems);
            List toDelete = new ArrayList();
            List toUpdate = new ArrayList();
            for (Iterator it = trashed.iterator(); it.hasNext(); ) {
                Picture item = (Picture) it.next();
                if (item.getFlags() == 2) {
                    toDelete.add(item);
                    continue;
                }
                toUpdate.add(prepareForUpdate(item));
            }
            deletePictures(toDelete);
            updatePictures(toUpdate);
        }
    }

    /**
     * Handles one fetched page, sending each picture to exactly one of three lists: trashed keys,
     * merges with a pool match, or insert candidates keyed by description. Updates are applied
     * first, then trashed handling, then inserts; a null or empty page does nothing.
     */
    private void processScanBatch(List localPool, ScanCallback callback) {
        List trashedKeys = new ArrayList();
        List toUpdate = new ArrayList();
        List toInsert = new ArrayList();
        List pictures = callback.getPictures();
        boolean resultEmpty = pictures == null || pictures.isEmpty();
        if (!resultEmpty) {
            for (Iterator it = pictures.iterator(); it.hasNext(); ) {
                Picture picture = (Picture) it.next();
                if (picture.isTrashed()) {
                    trashedKeys.add(picture.getDescription());
                    continue;
                }
                Picture match = findMatch(localPool, picture);
                if (match == null) {
                    // Only the key is kept here; deleteMissing decides from the store whether the
                    // picture is really new.
                    toInsert.add(picture.getDescription());
                } else {
                    toUpdate.add(mergePicture(match, picture));
                }
            }
            updatePictures(toUpdate);
            splitAndApply(trashedKeys);
            deleteMissing(toInsert, pictures);
        }
    }

    /**
     * Inserts the server pictures whose keys are not stored yet: keys found in the store are
     * removed from serverKeys in place, and each server picture whose description remains is
     * added. Example: keys a, b and c with a already stored give inserts for the pictures keyed b
     * and c.
     */
    private void deleteMissing(List serverKeys, List serverPics) {
        if (serverKeys.size() != 0) {
            // 去掉本地已存在的记录标识
            List existing = pictureStore.queryByServerUniqueKeys(serverKeys);
            Collection existingKeys = CursorUtil.collectKeys(existing);
            serverKeys.removeAll(existingKeys);
            // 只保留本地尚不存在的服务器记录
            Set missingKeys = new HashSet(serverKeys);
            List toInsert = new ArrayList();
            for (Iterator it = serverPics.iterator(); it.hasNext(); ) {
                Picture picture = (Picture) it.next();
                if (missingKeys.contains(picture.getDescription())) {
                    toInsert.add(picture);
                }
            }
            addPictures(toInsert);
        }
    }

    /**
     * Numbers the rows through assignIds, writes them with updateList and reports them to the
     * listener through onItemsRemoved.
     */
    private void updatePictures(List pictures) {
        if (pictures.size() != 0) {
            LogUtils.logInfo(LogModule.scan, "updatePic " + pictures.size());
            assignIds(pictures);
            pictureStore.updateList(pictures);
            if (listener != null) {
                listener.onItemsRemoved(12, 2, pictures);
            }
        }
    }

    /**
     * After inserting, the rows are read back by their description keys, so the listener gets the
     * stored records rather than the input objects.
     */
    private void addPictures(List pictures) {
        if (pictures.size() != 0) {
            LogUtils.logInfo(LogModule.scan, "addPic " + pictures.size());
            assignIds(pictures);
            pictureStore.insertPictures(pictures);
            if (listener != null) {
                List keys = new ArrayList();
                for (Iterator it = pictures.iterator(); it.hasNext(); ) {
                    Picture pic = (Picture) it.next();
                    keys.add(pic.getDescription());
                }
                List storedPictures = pictureStore.queryByServerUniqueKeys(keys);
                keys.clear();
                listener.onItemsAdded(12, 2, storedPictures);
            }
        }
    }

    /**
     * Gives each picture a consecutive serverTime above the store's current maximum insert index,
     * in list order. Example: with a maximum of 40, three pictures get 41, 42 and 43. The maximum
     * is read again on every call.
     */
    private void assignIds(List pictures) {
        if (pictures.size() != 0) {
            long currentIndex = pictureStore.getMaxInsertIndex();
            Iterator it = pictures.iterator();
            while (it.hasNext()) {
                Picture pic = (Picture) it.next();
                currentIndex += 1L;
                pic.setServerTime(currentIndex);
            }
        }
    }

    /**
     * True only while the full scan has never completed and no full-scan token has been saved.
     * scanFull calls it after a page is processed but before that page's token is saved, so it
     * holds for the first page of a fresh full scan and, unless a page returns no token, for none
     * after it.
     */
    private boolean isFirstScan() {
        boolean queryComplete = syncSettings.isQueryCloudComplete();
        if (queryComplete) {
            return false;
        }
        String snapshot = syncSettings.getTypeValue(VersionType.TYPE_PICTURE);
        return TextUtils.isEmpty(snapshot);
    }

    private void notifyScanStart() {
        LogUtils.logInfo(LogModule.scan, "扫描云端开始");
        if (listener != null) {
            listener.onProgress(12, 2);
        }
    }

    private void deletePictures(List pictures) {
        if (pictures.size() != 0) {
            LogUtils.logInfo(LogModule.scan, "delPic " + pictures.size());
            pictureStore.removePictures(pictures);
            if (listener != null) {
                listener.onItemsUpdated(12, 2, pictures);
            }
        }
    }

    /**
     * Picks the mode from the persisted query-complete flag: once a full scan has finished, every
     * later call runs the incremental scan. The result is passed to notifyScanFinished and
     * returned unchanged.
     */
    public int scan() {
        int result;
        notifyScanStart();
        long start = System.currentTimeMillis();
        boolean queryComplete = this.syncSettings.isQueryCloudComplete();
        if (queryComplete) {
            result = scanIncremental();
        } else {
            result = scanFull();
        }
        long end = System.currentTimeMillis();
        LogUtils.logInfo(LogModule.scan, "云端扫描耗时 " + (end - start));
        notifyScanFinished(result);
        return result;
    }

    public void setListener(SyncObserver listener) {
        this.listener = listener;
    }

    /**
     * Runs only when the picture version time has expired; otherwise it returns -2201002 without
     * contacting the cloud. It fetches pages of 100 changes until the callback reports finished,
     * and each fetch starts from the token saved after the previous page, so an interrupted scan
     * resumes from the last saved token.
     */
    public int scanIncremental() {
        int result;
        int status;
        LogUtils.logInfo(LogModule.scan, "costenScan");
        boolean versionExpired = this.syncSettings.isVersionExpired(VersionType.TYPE_PICTURE);
        if (versionExpired) {
            // The pool is loaded once and shared by every page; merges change its rows.
            List localPool = pictureStore.queryStatusOne();
            ScanCallback callback;
            do {
                String value = this.syncSettings.getSyncLocalPicture();
                callback = new ScanCallback(this);
                status = this.cloudClient.fetchChanges(100, value, callback);
                // On a failed fetch the loop stops and the version time is not refreshed, so a
                // later call tries again.
                if (status != 0) {
                    LogUtils.logWarn(LogModule.scan, "扫描异常 " + status);
                    result = status;
                    break;
                }
                processScanBatch(localPool, callback);
                // getPageToken returns the callback's nextToken, and an empty token leaves the
                // saved one in place.
                boolean hasToken = TextUtils.isEmpty(callback.getPageToken());
                if (!hasToken) {
                    this.syncSettings.setSyncLocalPicture(callback.getPageToken());
                }
            } while (!callback.isFinished());
            result = status;
            if (status == 0) {
                this.syncSettings.setVersionTime(VersionType.TYPE_PICTURE, System.currentTimeMillis());
            }
        } else {
            LogUtils.logInfo(LogModule.scan, "不需要同步云端图片");
            result = -2201002;
        }
        return result;
    }

    /**
     * Fetches every picture in pages of 100 and saves the paging token under TYPE_PICTURE after
     * each page, so a failed scan restarts from the last saved page. Only a scan that reaches the
     * finished page sets the query-complete flag, which switches later scans to incremental mode.
     */
    public int scanFull() {
        LogUtils.logInfo(LogModule.scan, "firstScan");
        List localPool = pictureStore.queryStatusOne();
        boolean done = false;
        boolean succeeded = false;
        int code = 0;
        while (!done) {
            String pageToken = this.syncSettings.getTypeValue(VersionType.TYPE_PICTURE);
            ScanCallback callback = new ScanCallback(this);
            code = this.cloudClient.fetchAll(100, pageToken, callback);
            if (code != 0) {
                LogUtils.logWarn(LogModule.scan, "扫描异常 " + code);
                break;
            }
            processScanBatch(localPool, callback);
            boolean firstScan = isFirstScan();
            if (firstScan) {
                SimplePictureStatus.updateCloudPictures(this.context);
            }
            // getNextToken returns the pageToken value the callback received.
            boolean noToken = TextUtils.isEmpty(callback.getNextToken());
            if (!noToken) {
                this.syncSettings.saveTypeValue(callback.getNextToken(), VersionType.TYPE_PICTURE);
            }
            done = callback.isFinished();
            succeeded = done;
        }
        // succeeded is true only when the loop ends on a finished page; a break on error leaves it
        // false.
        if (succeeded) {
            this.syncSettings.setQueryCloudComplete(true);
        }
        // code can be 0 here only when the loop ended normally, so the version time is refreshed
        // only on success.
        if (code == 0) {
            this.syncSettings.setVersionTime(VersionType.TYPE_PICTURE, System.currentTimeMillis());
        }
        return code;
    }
}
