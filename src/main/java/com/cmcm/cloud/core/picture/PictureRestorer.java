/*
 * Restores one cloud picture per key into local storage. processTask asks PictureUrlRequester for
 * the picture's download URL and turns the picture's cache dir and local path into a target file
 * under a storage root. It then either reuses an existing file whose MD5 matches, or downloads to
 * a ".cm_cache" temp file, renames it and checks its MD5. A successful file is registered in
 * MediaStore and its cached database record is updated. processTasks hands keys to the requester,
 * startProcessing clears it and stopProcessing pauses downloads; the storage root and storage path
 * list are computed once and cached.
 */
package com.cmcm.cloud.core.picture;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.cmcm.cloud.common.util.StorageState;
import com.cmcm.cloud.common.util.FileTransfer;
import com.cmcm.cloud.common.util.HashUtil;
import com.cmcm.cloud.common.util.PathUtils;
import com.cmcm.cloud.common.util.StoragePathFinder;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.SyncProcessor;
import com.cmcm.cloud.core.TransferCallback;
import com.cmcm.cloud.core.picture.dao.CloudPictureDao;
import com.cmcm.cloud.core.picture.dao.ExpandPictureDao;
import com.cmcm.cloud.core.picture.dao.PictureQueryDao;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.core.picture.storage.PicturePaths;
import com.cmcm.cloud.media.BitmapUtils;
import com.cmcm.cloud.media.PictureQuery;
import com.cmcm.cloud.infoc.CloudErrorInfoReport;
import com.cmcm.cloud.sync.CloudPictureManager;
import com.cmcm.cloud.sync.TransferListener;
import com.cmcm.cloud.transfer.task.FileTask;
import com.cmcm.cloud.transfer.task.FileTaskImpl;
import com.cmcm.cloud.user.session.UserSession;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Download pictures from cloud
 */
public class PictureRestorer implements SyncProcessor {
    /**
     * Process-wide cache of the storage root chosen by getSdCardPath; once set, it is returned on
     * every later call.
     */
    private static String sdCardPath = null;
    private final PictureUrlRequester urlRequester;
    private final CloudPictureManager downloader;
    private final CloudPictureDao pictureCache;
    /**
     * Lazily filled by getStoragePaths from PictureUtil.listSdCardDirs and kept for this instance;
     * if that call returns null, the field stays null and the lookup is retried next time.
     */
    private List storagePaths = null;
    private Context context;

    public PictureRestorer(Context context) {
        UserSession session = UserSession.getInstance();
        this.downloader = new CloudPictureManager(session);
        this.urlRequester = new PictureUrlRequester(context, downloader);
        pictureCache = CloudPictureDao.getInstance(context);
        this.context = context;
    }

    /**
     * Result codes: 0 on success, the downloader's own non-zero code on transfer failure, -100404
     * when the temp file cannot be renamed to the target, and -100403 when the renamed file's MD5
     * differs from getFolder. The file is registered and its record updated only on success.
     */
    private int downloadPicture(Picture picture, TransferCallback outerCallback) {
        TransferListener callback = createCallback(picture, outerCallback);
        FileTask task = new FileTaskImpl();
        // getTags holds the absolute target path set by processTask, so the temp file sits beside
        // it, e.g. "/sdcard/DCIM/a.jpg.cm_cache".
        String tempFile = toTempName(picture.getTags());

        task.setLocalPath(tempFile);
        task.setUrl(picture.getCloudUrl());
        task.setSize(picture.getSize2());

        int code = downloader.downloadPicture(task, callback); // download to temp file

        // A failed transfer can leave a partial temp file, so it is deleted here.
        if (code != 0) {
            FileTransfer.delete(tempFile);
        } else if (!renameFile(tempFile, picture.getTags())) {
            code = -100404;
        } else if (!verifyMd5(picture)) {
            code = -100403;
        } else {
            LogUtils.logWarn(LogModule.restore, "downloadPicture file verification fail");
            restorePicture(picture);
        }
        return code;
    }

    /**
     * Used when a file with the picture's MD5 is already on disk, so no download happens. The
     * callback is still sent a start, a progress of size out of size and result 0, which looks
     * like a finished transfer. It uses the same category 12 and action 2 as
     * RestoreProgressCallback.
     */
    private int reuseExistingFile(Picture picture, File file, TransferCallback callback) {
        LogUtils.logInfo(LogModule.restore, "file exist " + file.getAbsolutePath());

        if (callback != null) {
            callback.onResult(12, 2, picture.getName());
            callback.onTransferProgress(12, 2, picture.getName(), picture.getSize(), picture.getSize());
            callback.onResultCode(12, 2, picture.getName(), 0);
        }

        // Points the picture at the existing file so that restorePicture indexes and records that
        // path.
        picture.setAlbumName(file.getName());
        picture.setTags(file.getAbsolutePath());

        restorePicture(picture);
        return 0;
    }

    /**
     * Passes the image's width and height from BitmapUtils.getImageSize, plus the file length, to
     * PictureUtil.shouldCompress and returns its int.
     */
    private int checkFileStatus(String path, long dataSize) {
        int[] pictureSize = BitmapUtils.getImageSize(path);
        return PictureUtil.shouldCompress(pictureSize[0], pictureSize[1], dataSize, context);
    }

    /**
     * Copies the restored file's path, length and MediaStore id onto the database record. The
     * shouldCompress result is stored as rotation only while isBackedUp is false; the flag is then
     * set, so later restores keep the first value.
     */
    private Picture fillPictureInfo(Picture sourcePicture, Picture targetPicture, File file, long sysId) {
        targetPicture.setTags(file.getPath());
        targetPicture.setTakenAt(sysId);
        if (!targetPicture.isBackedUp()) {
            int rotation = checkFileStatus(file.getAbsolutePath(), file.length());
            targetPicture.setRotation(rotation);
            targetPicture.setBackedUp(true);
        }
        targetPicture.setFavorite(false); // reset favorite status
        targetPicture.setAlbumName(sourcePicture.getAlbumName());
        targetPicture.setExif(PictureUtil.buildPictureKey(sourcePicture));
        targetPicture.setFileSize(file.length());
        targetPicture.setHeight(0);

        return targetPicture;
    }

    /**
     * An empty or "/" path maps to the storage root itself. Any other path is appended by plain
     * concatenation, so it must start with a separator, e.g. root "/storage/emulated/0" and
     * "/DCIM" give "/storage/emulated/0/DCIM".
     */
    public static String resolveSdPath(String localPath) {
        if (TextUtils.isEmpty(localPath) || "/".equals(localPath)) {
            return getSdCardPath();
        }
        return getSdCardPath().concat(localPath);
    }

    /**
     * Sends a restore error report with op type 2 and category 12.
     */
    private static void reportError(int errorCode, String path, String errorInfo) {
        new CloudErrorInfoReport()
                .setOpType(2)
                .setCategory(12)
                .setErrCode(errorCode)
                .setFilePath(path)
                .setErrInfo(errorInfo)
                .report();
    }

    /**
     * Update the target records to db.
     *
     * @param sourcePicture originalPicture picture info
     * @param sysId         system picture gid
     * @param targetFile    target file
     */
    private void updatePictureRecord(Picture sourcePicture, long sysId, File targetFile) {
        // The record is reloaded by id; if it no longer exists, nothing is written.
        Picture picture = ((PictureQueryDao) pictureCache).getPictureById(sourcePicture.getId());
        if (picture != null) {
            picture = fillPictureInfo(sourcePicture, picture, targetFile, sysId);
            pictureCache.updateObject(picture);
        }
    }

    /**
     * Adds a MediaStore row holding MIME type, path and size; a missing file is skipped without
     * error.
     */
    private void insertMediaRecord(File file) {
        if (file.exists()) {
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, FileTransfer.getMimeType(file.getPath()));
            values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * getFolder carries the cloud MD5 and the compare ignores case. An empty hash, as for a
     * missing file, counts as a mismatch.
     */
    private boolean verifyMd5(Picture picture) {
        String md5 = HashUtil.md5(new File(picture.getTags()));

        // target file not exist
        if (TextUtils.isEmpty(md5)) {
            return false;
        }

        return md5.equalsIgnoreCase(picture.getFolder());
    }

    /**
     * Returns false both when File.renameTo refuses and when it throws; the exception is logged,
     * not rethrown.
     */
    private boolean renameFile(String source, String dest) {
        boolean result = false;
        try {
            File sourceFile = new File(source);
            File destFile = new File(dest);
            if (sourceFile.renameTo(destFile)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logWarn(LogModule.restore, "rename fail " + LogUtils.formatException(e));
        }
        return result;
    }

    /**
     * A null listener yields a null TransferListener, which is passed to the downloader as is.
     */
    private TransferListener createCallback(Picture picture, TransferCallback listener) {
        if (listener == null) {
            return null;
        }
        return new RestoreProgressCallback(this, picture, listener);
    }

    /**
     * Returns null when getRestoreDir rejects the directory or when the name escapes it; for
     * example, a name of "../x.jpg" resolves outside cacheDir and is refused.
     */
    private File buildCacheFile(String tags, String name) {
        String cacheDir = getRestoreDir(tags);
        if (cacheDir == null) {
            return null;
        }
        File file = new File(cacheDir, name);
        return isInside(cacheDir, file.getPath()) ? file : null;
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. The separator is appended
     * to the base so that "/sdcard" does not accept "/sdcard2/a". Any IOException counts as
     * outside.
     */
    private static boolean isInside(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A path passes if it lies under the chosen storage root or under any non-null entry of the
     * cached storage list.
     */
    private boolean isUnderStorageRoot(String path) {
        if (isInside(getSdCardPath(), path)) {
            return true;
        }
        List storageList = getStoragePaths();
        if (storageList != null) {
            for (Object base : storageList) {
                if (base != null && isInside(String.valueOf(base), path)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String toTempName(String path) {
        return path + ".cm_cache";
    }


    /**
     * Register the restored file in the media store and update its record in cache.
     *
     * @param sourcePicture restored picture
     */
    private void restorePicture(Picture sourcePicture) {
        // getTags is the absolute target path set before the download or the reuse.
        String targetPath = sourcePicture.getTags();
        File targetFile = new File(targetPath);
        // The file must be in MediaStore before findSystemId can return an id. A negative id means
        // it is still not indexed, and the record update and scan are then skipped.
        ensureMediaIndexed(targetFile);
        long indexId = PictureQuery.findSystemId(context, targetFile.getPath());
        LogUtils.logDebug(LogModule.restore, "restore success : new sys id " + indexId);
        // For a verified picture, any expand record stored under the same path is removed.
        if (sourcePicture.isVerified()) {            // delete expand item.
            ExpandPictureDao.getInstance(context).deleteByPath(targetPath);
        }

        if (indexId >= 0) {
            updatePictureRecord(sourcePicture, indexId, targetFile);
            PictureUtil.scanMediaFile(context, targetFile);
        }
    }


    /**
     * Inserts only when findSystemId finds no row, so restoring the same path twice does not add a
     * second row. Insert failures are logged and swallowed.
     */
    private void ensureMediaIndexed(File targetFile){
        String path = targetFile.getPath();
        long id = PictureQuery.findSystemId(context, path);
        if (id < 0) {
            // add newly restored file to media store
            try {
                insertMediaRecord(targetFile);
            } catch (Exception e) {
                LogUtils.logWarn(LogModule.restore, LogUtils.formatException(e));
            }
        }
    }

    /**
     * Splits a path into base and extension, with the extension keeping its dot. A dot before the
     * last separator belongs to a directory, e.g. "/a.b/photo" gives ("/a.b/photo", "") and
     * "/a/photo.jpg" gives ("/a/photo", ".jpg").
     */
    private Pair splitExtension(String path) {
        int dot = path.lastIndexOf(".");
        if (dot < 0 || dot < path.lastIndexOf(File.separator)) { // no ext name
            dot = path.length();
        }
        String ext = path.substring(dot, path.length());
        String base = path.substring(0, dot);
        return new Pair(base, ext);
    }

    /**
     * Picks the first StoragePathFinder candidate that PicturePaths reports writable. With none,
     * it falls back to the default external storage path and keeps it even if that is not
     * writable. The normalized result is cached in sdCardPath; synchronization ensures concurrent
     * first calls compute it once.
     */
    public synchronized static String getSdCardPath() {    // return sdcard root dir
        if (PictureRestorer.sdCardPath != null) {
            return sdCardPath;
        }
        //存储卡路径列表
        List<String> storageDir = new StoragePathFinder().findPaths();
        //sd卡(外部存储卡)路径
        String sdCardDir = "";
        //列表不为空才遍历
        if (storageDir != null && storageDir.size() > 0) {
            for (String candidate : storageDir) {
                LogUtils.logInfo(LogModule.restore, "还原时遍历到的sd卡路径:" + candidate);
                //如果是可写路径那么应该就是外部sd卡
                if (PicturePaths.isWritable(PathUtils.normalize(candidate))) {
                    sdCardDir = candidate;
                    break;
                }
            }
        }
        //如果没有直接使用android的默认路径
        if(sdCardDir.isEmpty()){
            sdCardDir = StorageState.getExternalStoragePath();
            LogUtils.logInfo(LogModule.restore, "还原时无法遍历到sd路径采用android默认路径:" + sdCardDir);
            if(!PicturePaths.isWritable(PathUtils.normalize(sdCardDir))){
                LogUtils.logWarn(LogModule.restore, "还原时获取到的路径依然不可写:" + sdCardDir);
            }
        }
        sdCardPath = PathUtils.normalize(sdCardDir);
        LogUtils.logInfo(LogModule.restore, "还原时最终获取到的sd卡路径为:" + sdCardPath);
        return sdCardPath;
    }

    /**
     * Returns null when the resolved directory lies outside every storage root; otherwise returns
     * the directory, possibly renamed by ensureDirExists.
     */
    private String getRestoreDir(String tags) {
        // restore to base dir
        String baseDir = findRestoreBase(tags);
        if (!isUnderStorageRoot(baseDir)) {
            return null;
        }

        // create if not exist
        return ensureDirExists(baseDir);
    }

    /**
     * Synchronized so that concurrent callers fill and share one list.
     */
    private synchronized List getStoragePaths() {
        if (storagePaths == null) {
            storagePaths = PictureUtil.listSdCardDirs();
        }
        return storagePaths;
    }

    /**
     * 寻找sd卡的准确根路径
     * @param relativePath   已经去除根路径的文件相对路径
     * @return  返回全路径(已去除根路径,但合并了sd根路径)
     */
    private String findRestoreBase(String relativePath) {
        // The directory under the chosen root is tried first. Only when that result is empty or
        // does not exist are the other storage paths tried in order, and the first one already
        // holding the relative path wins. If none does, the root-based path is returned even
        // though it does not exist, and ensureDirExists later creates it.
        String restoreBase = resolveSdPath(relativePath);
        if (TextUtils.isEmpty(restoreBase) || (relativePath != null && !new File(restoreBase).exists())) {
            List<String> storagePath = getStoragePaths();

            if (storagePath == null || storagePath.size() == 0) {
                return restoreBase;
            }

            for (String basePath : storagePath) {
                File targetFile = new File(basePath.concat(relativePath));
                if (targetFile.exists()) {
                    return basePath.concat(relativePath);
                }
            }
        }
        return restoreBase;
    }

    /**
     * A missing path is created with mkdir, one level only. If the path exists as a plain file,
     * numbered siblings are tried: "DCIM" as a file leads to "DCIM_1", then "DCIM_2", and the
     * first free name is created and returned.
     */
    private String ensureDirExists(String fileFolder) {
        File tempFolder = new File(fileFolder);

        if (!tempFolder.exists()) {
            tempFolder.mkdir();
        } else if (!tempFolder.isDirectory()) {
            int i = 1;
            fileFolder += "_";

            while (true) {
                tempFolder = new File(fileFolder + i);
                if (!tempFolder.exists()) {
                    tempFolder.mkdir();
                    fileFolder += i;
                    break;
                }
                i++;
            }
        }
        return fileFolder;
    }

    @Override
    public int processTask(String key, TransferCallback callback) {
        Picture picture = (Picture) urlRequester.getItem(key, true);
        int errCode;

        if (picture == null) {
            // getTotal returns what loadItems stored through setTotal, the queryUrls return code.
            // When that is 0, the query succeeded but gave no item for this key, so -2200015 is
            // used to keep the result non-zero.
            errCode = urlRequester.getTotal();
            if (errCode == 0) {
                errCode = -2200015;
            }

            LogUtils.logWarn(LogModule.restore, "cannot request picture url key(id):" + key + " errorCode:" + errCode);
            reportError(errCode, "", "request url failed");
        } else {
            // getCacheDir is the directory relative to a storage root and getLocalPath is the file
            // name; a null file means the path was rejected.
            File file = buildCacheFile(picture.getCacheDir(), picture.getLocalPath());
            if (file == null) {
                errCode = -100404;
                LogUtils.logWarn(LogModule.restore, "invalid restore path key(id):" + key);
                reportError(errCode, "", "invalid restore path");
                return errCode;
            }
            // A verified picture skips this collision check. For an unverified one, an existing
            // file is reused if its MD5 matches getFolder; otherwise "-1", "-2", … are inserted
            // before the extension until a free name is found. Each existing candidate is hashed
            // as well: if photo.jpg differs but photo-1.jpg matches, photo-1.jpg is reused.
            if (!picture.isVerified() && file.exists()) { // file exist
                Pair path = splitExtension(file.getAbsolutePath());

                // rename if md5 not equals
                int offset = 0;
                String postFix;
                while (true) {
                    String md5 = HashUtil.md5(file);
                    if (md5 != null && md5.equalsIgnoreCase(picture.getFolder())) {
                        // replace
                        return reuseExistingFile(picture, file, callback);
                    } else {
                        postFix = "-" + ++offset;
                        file = new File(path.first + postFix + path.second);
                        if (!file.exists()) {
                            break;
                        }
                    }
                }
            }

            // From here on, tags hold the absolute target path that downloadPicture, verifyMd5 and
            // restorePicture all read.
            picture.setAlbumName(file.getName());
            picture.setTags(file.getAbsolutePath());

            // key must parse as a long picture id. The stored record's getSize2, when the record
            // exists, supplies the file size.
            Picture currentItem = ((PictureQueryDao) pictureCache).getPictureById(Long.parseLong(key));
            if (currentItem != null) {
                picture.setFileSize(currentItem.getSize2());
            }

            errCode = downloadPicture(picture, callback);

            if (errCode != 0) {
                reportError(errCode, picture.getTags(), "download picture failed");
            }
        }
        return errCode;
    }

    @Override
    public int processTasks(List keys) {
        // Queues the keys with the requester and returns its result.
        LogUtils.logDebug(LogModule.alone, "restorePrepare " + keys.size());
        return urlRequester.addPendingKeys(keys);
    }

    @Override
    public void startProcessing() {
        // Clears the requester before a new run.
        urlRequester.clear();
    }

    @Override
    public void stopProcessing() {
        // Pauses restore transfers on this instance's CloudPictureManager.
        downloader.pauseRestore();
    }
}
