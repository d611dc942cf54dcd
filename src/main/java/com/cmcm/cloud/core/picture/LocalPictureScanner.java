/*
 * Reconciles the device's MediaStore images with the stored picture table. scanMediaStore walks
 * external images in _id order, keeps the pictures the classifier accepts and that are valid, and
 * hands them to syncLocal in batches of 100. Under PictureUtil's lock, syncLocal inserts new
 * system pictures or merges them into stored rows from queryStatusTwo, and it deletes or resets
 * stored rows in the batch's id range that the batch lacks. After the cursor is done, scanRange
 * handles stored rows against the full id range, and every change is reported to the optional
 * listener as type 12, source 1.
 */
package com.cmcm.cloud.core.picture;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.SyncObserver;
import com.cmcm.cloud.core.datastore.DefaultFilter;
import com.cmcm.cloud.core.picture.dao.PictureScanDao;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.media.PictureQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LocalPictureScanner {
    /**
     * Columns read from MediaStore: the file path in _data, the modified and taken times, the row
     * id used as the system id, and orientation.
     */
    private static final String[] projection = new String[]{"_data", "date_modified", "datetaken", "_id", "orientation"};

    private final Context context;
    private final PictureScanDao pictureStore;
    private final PictureClassifier mediaFilter;
    private SyncObserver listener;

    public LocalPictureScanner(Context context) {
        this.context = context;
        this.pictureStore = PictureScanDao.getInstance(context);
        this.mediaFilter = PictureClassifier.getInstance();
    }

    /**
     * Applied to a stored row whose media entry is gone and whose flag is not 1. It sets flag 2
     * and clears takenAt (the value compared with system ids in this class), tags and height, so
     * the row no longer points at a MediaStore entry.
     */
    private Picture resetForLocal(Picture picture) {
        picture.setUploaded(false);
        picture.setFavorite(true);
        picture.setTags("");
        picture.setTakenAt(0L);
        picture.setFlags(2);
        picture.setHeight(0);
        return picture;
    }

    /**
     * Copies the system picture's takenAt, tags, album name, exif and rotation onto the matched
     * stored row and sets flag 3; the pool row is changed in place.
     */
    private Picture mergeLocal(Picture existing, Picture sysPic) {
        existing.setTakenAt(sysPic.getTakenAt());
        existing.setTags(sysPic.getTags());
        existing.setAlbumName(sysPic.getAlbumName());
        existing.setExif(sysPic.getExif());
        existing.setRotation(sysPic.getRotation());
        existing.setUploaded(false);
        existing.setFavorite(false);
        existing.setFlags(3);
        return existing;
    }

    /**
     * Returns the first pool row whose size2 equals size, localPath equals label, checksum equals
     * remotePath and parentPath equals syncName, or null. A pool row with a null localPath,
     * checksum or parent path throws NullPointerException once its size matches.
     */
    private Picture findLocal(List localPool, String remotePath, String syncName, String label, long size) {
        Iterator it = localPool.iterator();
        while (it.hasNext()) {
            Picture candidate = (Picture) it.next();
            if (candidate.getSize2() != size) {
                continue;
            }
            String path = candidate.getLocalPath();
            boolean nameMatch = path.equals(label);
            if (!nameMatch) {
                continue;
            }
            String checksum = candidate.getChecksum();
            boolean checksumMatch = checksum.equals(remotePath);
            if (!checksumMatch) {
                continue;
            }
            String parent = candidate.getParentPath();
            boolean parentMatch = parent.equals(syncName);
            if (parentMatch) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Called once after the cursor is done, with the largest and smallest accepted ids. It reads
     * up to 100 stored rows at a time, deletes flag 1 rows and resets the others. The loop ends
     * only on an empty result, so it relies on each handled row no longer being returned by the
     * next query.
     */
    private void scanRange(long fromId, long toId) {
        while (true) {
            List batch = pictureStore.queryBySystemIdRangeLimited(fromId, toId, 100);
            if (batch.size() == 0) return;

            List toDelete = new ArrayList();
            List toUpdate = new ArrayList();
            Iterator it = batch.iterator();
            while (it.hasNext()) {
                Picture picture = (Picture) it.next();
                if (picture.getFlags() == 1) {
                    toDelete.add(picture);
                } else {
                    toUpdate.add(resetForLocal(picture));
                }
            }
            deleteLocal(toDelete);
            updateLocal(toUpdate);
        }
    }

    /**
     * Removes the rows and reports them through onItemsUpdated.
     */
    private void deleteLocal(List pictures) {
        if (pictures.size() != 0) {
            LogUtils.logInfo(LogModule.scan, "deletePic " + pictures.size());
            pictureStore.removePictures(pictures);
            if (listener != null) {
                listener.onItemsUpdated(12, 1, pictures);
            }
        }
    }

    /**
     * Reconciles one batch of up to 100 system pictures. It loads the stored rows whose system ids
     * lie between the batch's smallest and largest id, inserts or merges the system pictures not
     * stored yet, and deletes or resets stored rows in that range that the batch lacks. An empty
     * batch does nothing.
     */
    private void syncLocal(List batch, List localPool) {
        if (batch.size() != 0) {
            Set systemIds = CursorUtil.collectIds(batch);
            long maxId = (Long) Collections.max(systemIds);
            long minId = (Long) Collections.min(systemIds);

            // Under PictureUtil's lock, as PictureUtil.processPictures looks up and inserts the
            // pictures backed up by path, so the two never both find a picture absent.
            PictureUtil.lock.lock();
            try {
                List dbLocalPhotos = pictureStore.queryBySystemIdRange(maxId, minId);
                Set dbSystemIds = CursorUtil.collectIds(dbLocalPhotos);
                matchSystemPics(batch, dbSystemIds, localPool);
                removeLocalMissing(dbLocalPhotos, systemIds);
            } finally {
                PictureUtil.lock.unlock();
            }
        }
    }

    /**
     * A stored row whose takenAt is not among the batch ids is treated as gone. Example: batch ids
     * 10, 11 and 13 against stored rows 10, 12 and 13 leave row 12, which is deleted if its flag
     * is 1 and reset to flag 2 otherwise.
     */
    private void removeLocalMissing(List dbLocalPhotos, Set systemIds) {
        List toDelete = new ArrayList();
        List toUpdate = new ArrayList();
        Iterator it = dbLocalPhotos.iterator();
        while (it.hasNext()) {
            Picture picture = (Picture) it.next();
            boolean exists = systemIds.contains(picture.getTakenAt());
            if (!exists) {
                if (picture.getFlags() == 1) {
                    toDelete.add(picture);
                } else {
                    toUpdate.add(resetForLocal(picture));
                }
            }
        }
        deleteLocal(toDelete);
        updateLocal(toUpdate);
    }

    /**
     * For each system picture in localPool that is not already stored by takenAt, looks in
     * remoteRefs for a row with the same checksum, parent path, album name and size. A match is
     * merged to flag 3; otherwise the system picture is inserted as a new row.
     */
    private void matchSystemPics(List localPool, Set dbSystemIds, List remoteRefs) {
        List toInsert = new ArrayList();
        List toUpdate = new ArrayList();
        Iterator it = localPool.iterator();
        while (it.hasNext()) {
            Picture sysPic = (Picture) it.next();
            boolean alreadyStored = dbSystemIds.contains(sysPic.getTakenAt());
            if (alreadyStored) {
                continue;
            }
            Picture match = findLocal(remoteRefs, sysPic.getChecksum(), sysPic.getParentPath(), sysPic.getAlbumName(), sysPic.getSize2());
            if (match == null) {
                toInsert.add(sysPic);
                String logMsg = "matchSysMediaPics onlyServerPics.size=" + remoteRefs.size();
                String msg = logMsg + ",PackageName=" + sysPic.getChecksum()
                        + ",ParentPath=" + sysPic.getParentPath()
                        + ",Name=" + sysPic.getAlbumName()
                        + ",Size=" + sysPic.getSize2();
                LogUtils.logDebug(LogModule.scan, msg);
            } else {
                toUpdate.add(mergeLocal(match, sysPic));
            }
        }
        addLocal(toInsert);
        updateLocal(toUpdate);
    }

    /**
     * Rejects rows with an empty _data path, then leaves the decision to the classifier.
     */
    private boolean isScannable(Cursor cursor) {
        String file = CursorUtil.getStringColumn(cursor, "_data", "");
        boolean empty = TextUtils.isEmpty(file);
        if (empty) {
            LogUtils.logInfo(LogModule.alone, "isNeedToScan path is null");
            return false;
        }
        return mediaFilter.isCategorized(file);
    }

    /**
     * Any exception ends the scan with only a log entry, and the cursor is closed in every case.
     */
    private void scanMediaStore() {
        List localPool;
        List batch;
        long maxId;
        long minId;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    , projection, null, null, "_id");
            if (cursor == null) {
                return;
            }
            // The pool used to match new system pictures is loaded once and reused by every batch.
            localPool = pictureStore.queryStatusTwo();
            batch = new ArrayList();

            maxId = 0L;
            minId = 0L;
            while (cursor.moveToNext()) {
                boolean scannable = isScannable(cursor);
                if (!scannable) continue;
                Picture sysPic = PictureQuery.fromCursor(cursor, mediaFilter);
                boolean valid = sysPic.isValid();
                if (!valid) continue;
                long sysId = CursorUtil.getLongColumn(cursor, "_id", 0L);
                if (maxId < sysId) {
                    maxId = sysId;
                }
                // 0 marks an unset minimum; because _id is ascending, the first accepted id
                // becomes the minimum.
                if (minId == 0L || sysId < minId) {
                    minId = sysId;
                }
                batch.add(sysPic);
                if (batch.size() >= 100) {
                    syncLocal(batch, localPool);
                    batch.clear();
                }
            }
            // Flushes the last partial batch, which syncLocal ignores if it is empty. With no
            // accepted rows, both ids stay 0 for scanRange.
            syncLocal(batch, localPool);
            scanRange(maxId, minId);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.scan, "doScan " + LogUtils.formatException(e));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }


    /**
     * Numbers and inserts the new rows; unlike the cloud scanner, it passes the input objects to
     * the listener rather than rows read back.
     */
    private void addLocal(List pictures) {
        if (pictures.size() != 0) {
            LogUtils.logInfo(LogModule.scan, "addPic " + pictures.size());
            assignLocalIds(pictures);
            pictureStore.insertPictures(pictures);
            if (this.listener != null) {
                this.listener.onItemsAdded(12, 1, pictures);
            }
        }
    }

    private void notifyLocalStart() {
        LogUtils.logInfo(LogModule.scan, "扫描本地开始");
        if (this.listener != null) {
            this.listener.onProgress(12, 1);
        }
    }

    private void updateLocal(List pictures) {
        if (pictures.size() != 0) {
            LogUtils.logInfo(LogModule.scan, "updatePic " + pictures.size());
            assignLocalIds(pictures);
            pictureStore.updateList(pictures);
            if (this.listener != null) {
                this.listener.onItemsRemoved(12, 1, pictures);
            }
        }
    }

    private void notifyLocalEnd() {
        LogUtils.logInfo(LogModule.scan, "扫描本地完成 totalClient " + pictureStore.countByFilter(new DefaultFilter()));
        if (this.listener != null) {
            this.listener.onStateChanged(12, 1, 0);
        }
    }

    /**
     * Same numbering as the cloud scanner: consecutive serverTime values after getMaxInsertIndex,
     * for example 7 and then 8 when the maximum is 6.
     */
    private void assignLocalIds(List pictures) {
        if (pictures.size() != 0) {
            long currentIndex = pictureStore.getMaxInsertIndex();
            Iterator it = pictures.iterator();
            while (it.hasNext()) {
                Picture picture = (Picture) it.next();
                currentIndex += 1L;
                picture.setServerTime(currentIndex);
            }
        }
    }

    /**
     * Always returns 0, because failures inside scanMediaStore are only logged and notifyLocalEnd
     * always reports state 0.
     */
    public int scan() {
        notifyLocalStart();
        long start = System.currentTimeMillis();
        scanMediaStore();
        long end = System.currentTimeMillis();
        LogUtils.logInfo(LogModule.scan, String.format("耗时: %s", Long.valueOf(end - start)));
        notifyLocalEnd();
        return 0;
    }

    /**
     * Delegates to the classifier's getCategory.
     */
    public String getPath(String uri) {
        return mediaFilter.getCategory(uri);
    }

    public void setListener(SyncObserver listener) {
        this.listener = listener;
    }
}
