/*
 * Groups picture helpers around storage roots and cloud picture rows. Storage discovery caches the
 * writable root in sdCardRoot and the ordered, separator-terminated root list in sdCardPaths;
 * getFullPath and findExistingPath use these to turn relative paths into files. processPictures
 * takes the shared lock and sorts each scanned picture through classifyPicture into inserts or
 * updates, using shouldUpdate and mergePicture. It then writes the inserts before the updates. The
 * remaining helpers hash picture identities into keys, send media-scanner broadcasts and judge
 * compression and image extensions.
 */
package com.cmcm.cloud.core.picture;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.cloud.common.util.StorageState;
import com.cmcm.cloud.common.util.HashUtil;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.common.util.PathUtils;
import com.cmcm.cloud.common.util.StoragePathFinder;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.picture.dao.CloudPictureDao2;
import com.cmcm.cloud.core.picture.dao.PictureDao;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.core.picture.storage.PicturePaths;
import com.cmcm.cloud.media.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PictureUtil {
    private static String sdCardRoot = null;

    /**
     * Static so that every processPictures call serializes its lookups and writes; other code in
     * the package can also reach it.
     */
    static final Lock lock = new ReentrantLock();

    private static List sdCardPaths;

    /**
     * Returns 1 only for a file over 200 KiB with positive dimensions whose long side exceeds 1024
     * and whose short side exceeds BitmapUtils.getScreenMaxSize; otherwise it returns 0. Example:
     * a 4000x3000 file of 2 MB gives 1 when that size is 1920 and 0 when it is 3840.
     */
    public static int shouldCompress(int possibleWidth, int possibleHeight, long size, Context context) {
        if (possibleWidth > 0 && possibleHeight > 0 && size > 200 * 1024) {
            int maxScreenSize = BitmapUtils.getScreenMaxSize(context);

            //长边大于1024且短边大于屏幕最大边
            int min;
            int max;
            if (possibleWidth > possibleHeight) {
                max = possibleWidth;
                min = possibleHeight;
            } else {
                max = possibleHeight;
                min = possibleWidth;
            }

            if (max > 1024 && min > maxScreenSize) {
                return 1;
            }

        }
        return 0;
    }

    /**
     * Computed once and cached. The first storage path that PicturePaths.isWritable accepts wins;
     * if none qualifies, the Android external storage path is used even when it is not writable,
     * and only a warning is logged. The cached value is normalized.
     */
    public static String getSdCardPath() {
        if (sdCardRoot != null) {
            return sdCardRoot;
        }
        List storagePaths = new StoragePathFinder().getStoragePaths();
        String path = "";
        if (storagePaths != null && storagePaths.size() > 0) {
            Iterator it = storagePaths.iterator();
            while (it.hasNext()) {
                String candidate = (String) it.next();
                LogUtils.logInfo(LogModule.alone, "遍历到的sd卡路径:" + candidate);
                if (PicturePaths.isWritable(PathUtils.normalizePath(candidate))) {
                    path = candidate;
                    break;
                }
            }
        }
        if (path.isEmpty()) {
            path = StorageState.getExternalStoragePath();
            LogUtils.logInfo(LogModule.alone, "无法遍历到sd路径采用android默认路径:" + path);
            if (!PicturePaths.isWritable(PathUtils.normalizePath(path))) {
                LogUtils.logWarn(LogModule.alone, "获取到的路径依然不可写:" + path);
            }
        }
        sdCardRoot = PathUtils.normalizePath(path);
        LogUtils.logInfo(LogModule.restore, "最终获取到的sd卡路径为:" + sdCardRoot);
        return sdCardRoot;
    }

    /**
     * 以ALBUM_NAME来区分 -> ALBUM_NAME
     */
    public static String buildPictureKey(Picture picture) {
        return buildPictureKeyFlagged(picture, true);
    }

    /**
     * byAlbumName为true时以ALBUM_NAME区分，否则以LOCAL_PATH区分
     */
    public static String buildPictureKeyFlagged(Picture picture, boolean byAlbumName) {
        // Key is the hash of checksum|dir-or-separator|album-or-path. Only "other" and "qp_other"
        // include the relative dir. Other checksums use the separator in its place, so pictures
        // sharing checksum and album share one key.
        StringBuilder sb = new StringBuilder();
        sb.append(picture.getChecksum()).append("|");
        if ("other".equals(picture.getChecksum()) || "qp_other".equals(picture.getChecksum())) {
            sb.append(picture.getRelativeDir());
        } else {
            sb.append(File.separator);
        }
        sb.append("|");
        if (byAlbumName) {
            sb.append(picture.getAlbumName());
        } else {
            sb.append(picture.getLocalPath());
        }
        // StringBuilder writes a null album or path as the text "null", so such pictures still
        // receive a key.
        return HashUtil.computeHash(sb.toString());
    }

    /**
     * 追加1为后缀
     */
    public static String withSuffixOne(String name) {
        // Null or empty input gives an empty string; "abc" gives "abc1".
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name + "1";
    }

    /**
     * Drops null or empty entries and ends each remaining entry with a separator, so
     * "/storage/sdcard1" becomes "/storage/sdcard1/". Prefix stripping then leaves no leading
     * separator, and "/sd/" cannot match "/sdcard1/".
     */
    private static List normalizeDirs(List dirs) {
        List result = new ArrayList();
        for (String dir : (List<String>) dirs) {
            if (!TextUtils.isEmpty(dir)) {
                if (!dir.endsWith(File.separator)) {
                    result.add(dir.concat(File.separator));
                } else {
                    result.add(dir);
                }
            }
        }
        return result;
    }

    public static void scanMediaFile(Context context, File file) {
        scanMediaFileWithIds(context, file, -1, -1);
    }

    public static void scanMediaFileWithIds(Context context, File file, long systemId, long size) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file));
        // Extras are attached only for a positive systemId, so scanMediaFile, which passes -1,
        // sends a bare scan request.
        if (systemId > 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("com.cmcm.cloud.sdk.systemid", systemId);
            bundle.putLong("com.cmcm.cloud.sdk.size", size);
            intent.putExtras(bundle);
        }
        context.sendBroadcast(intent);
        // The second broadcast is best effort: any exception it throws is swallowed, and the scan
        // request has already been sent.
        try {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + file.getPath())));
        } catch (Exception e) {
        }
    }

    private static void savePictureList(PictureDao pictureDao, List pictures) {
        // An empty list skips the DAO call; updatePictureList follows the same rule.
        if (pictures.size() > 0) {
            pictureDao.insertList(pictures);
        }
    }

    /**
     * 在库中找不到的视为新增，否则按其状态决定是否更新
     */
    private static void classifyPicture(CloudPictureDao2 cloudPictureDao, Picture picture, List toInsert, List toUpdate) {
        // Fills toInsert with pictures to insert and toUpdate with stored rows to update. Stored flags
        // other than 1 or 2 leave the picture out of both.
        Picture stored = cloudPictureDao.resolveFilePath(picture);
        if (stored == null) {
            toInsert.add(picture);
            return;
        }
        // Flags 2: an equal getSize2 always queues the stored row, even when mergePicture changes
        // nothing. A different getSize2 queues the row only when shouldUpdate agrees, and height
        // is set to 1 first.
        if (stored.getFlags() == 2) {
            if (stored.getSize2() == picture.getSize2()) {
                mergePicture(stored, picture);
                toUpdate.add(stored);
            } else if (shouldUpdate(picture, stored)) {
                stored.setHeight(1);
                mergePicture(stored, picture);
                toUpdate.add(stored);
            }
        } else if (stored.getFlags() == 1) {
            // Flags 1: a different getSize2 makes the incoming picture a new row and leaves the
            // stored row alone. An equal getSize2 refreshes takenAt only when the incoming value
            // is positive and different.
            if (stored.getSize2() != picture.getSize2()) {
                toInsert.add(picture);
            } else if (picture.getTakenAt() > 0 && stored.getTakenAt() != picture.getTakenAt()) {
                stored.setTakenAt(picture.getTakenAt());
                toUpdate.add(stored);
            }
        }
    }

    /**
     * Copies tags, exif and album from source into target only when target is synced and
     * source is backed up. Otherwise nothing changes.
     */
    public static void mergePicture(Picture target, Picture source) {
        if (target.isSynced() && source.isBackedUp()) {
            target.setBackedUp(true);
            target.setTags(source.getTags());
            target.setExif(source.getExif());
            target.setAlbumName(source.getAlbumName());
        }
    }

    public static void processPictures(List pictures, CloudPictureDao2 cloudPictureDao) {
        // Null or empty input returns at once without taking the lock. The lock spans both lookups
        // and writes, so another processPictures caller cannot change the rows that
        // classifyPicture sees partway through a batch.
        if (!ListUtils.isEmpty(pictures)) {
            lock.lock();
            try {
                List toInsert = new ArrayList();
                List toUpdate = new ArrayList();
                for (Picture picture : (List<Picture>) pictures) {
                    classifyPicture(cloudPictureDao, picture, toInsert, toUpdate);
                }
                // Inserts are written before updates, and both lists were built from lookups made
                // before either write.
                savePictureList(cloudPictureDao, toInsert);
                updatePictureList(cloudPictureDao, toUpdate);
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * 按长度降序排列
     */
    private static void orderDirectory(List dirs, String root, List ordered) {
        // Removes root from the caller's dirs. The remaining dirs go longest first; if any lies
        // under root they all precede it, so prefix matching tries a deeper root before its parent.
        // Example: root "/sd" with ["/sd/ext", "/x"] gives ["/sd/ext", "/x", "/sd"].
        if (dirs.isEmpty()) {
            ordered.add(root);
            return;
        }
        dirs.remove(root);
        // The sort also reorders the caller's list in place.
        Collections.sort(dirs, new LengthComparator());
        Iterator it = dirs.iterator();
        boolean dirUnderRoot = false;
        while (it.hasNext()) {
            if (((String) it.next()).startsWith(root)) {
                dirUnderRoot = true;
            }
        }
        if (dirUnderRoot) {
            ordered.addAll(dirs);
            ordered.add(root);
            return;
        }
        ordered.add(root);
        ordered.addAll(dirs);
    }

    /**
     * Returns null when the folder is empty. Unlike buildPictureKeyFlagged, this key always
     * includes the relative dir and appends the folder; it uses the local path and falls back to
     * the album name when the path is empty.
     */
    public static String buildHashKey(Picture picture) {
        String folder = picture.getFolder();
        if (TextUtils.isEmpty(folder)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(picture.getChecksum()).append("|").append(picture.getRelativeDir()).append("|");
        if (TextUtils.isEmpty(picture.getLocalPath())) {
            sb.append(picture.getAlbumName());
        } else {
            sb.append(picture.getLocalPath());
        }
        sb.append("|").append(folder);
        return HashUtil.computeHash(sb.toString());
    }

    /**
     * 追加2为后缀
     */
    public static String withSuffixTwo(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name + "2";
    }

    /**
     * Example: external dirs ["/storage/emulated/0", "/storage/sdcard1"] with external storage
     * path "/storage/emulated/0" give ["/storage/emulated/0/", "/storage/sdcard1/"]. Any exception
     * falls back to the external storage path alone, plus a separator.
     */
    public static List listSdCardDirs() {
        List dirs = new ArrayList();
        String path = StorageState.getExternalStoragePath();
        try {
            orderDirectory(collectSdCardPaths(), path, dirs);
            dirs = normalizeDirs(dirs);
            return dirs;
        } catch (Exception e) {
            dirs.clear();
            dirs.add(path.concat(File.separator));
            return dirs;
        }
    }

    private static void updatePictureList(PictureDao pictureDao, List pictures) {
        if (pictures.size() > 0) {
            pictureDao.updateList(pictures);
        }
    }

    public static boolean shouldUpdate(Picture incoming, Picture stored) {
        if (incoming.isBackedUp() && stored.isSynced()) {
            // Qualifies only when a backed-up incoming picture meets a synced stored one with the
            // same relative dir and an album equal to the stored local path. An unverified incoming
            // picture also needs one of these: the same positive modified time with a smaller
            // size, a size under 200 KiB, or isCompressedByCm true for its tags.
            if (incoming.getRelativeDir().equals(stored.getRelativeDir()) && incoming.getAlbumName().equals(stored.getLocalPath())) {
                if (!incoming.isVerified()) {
                    long modifiedAt = stored.getModifiedAt();
                    // Example: an incoming size of 300000 bytes against a stored 500000, with the
                    // same positive modified time, returns true. An incoming size of 150000 bytes
                    // returns true at any modified time because it is under 204800.
                    if ((modifiedAt <= 0 || modifiedAt != incoming.getModifiedAt() || incoming.getSize2() >= stored.getSize2()) && incoming.getSize2() >= 204800 && !BitmapUtils.isCompressedByCm(incoming.getTags())) {
                        return false;
                    }
                    return true;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    public static String getFullPath(String relativePath) {
        // Empty or "/" maps to the root itself. Otherwise relativePath is appended with no separator added.
        if (TextUtils.isEmpty(relativePath) || "/".equals(relativePath)) {
            return getSdCardPath();
        }
        return getSdCardPath().concat(relativePath);
    }

    /**
     * Built once per process and kept; every entry ends in a separator, so a relative path can be
     * appended directly.
     */
    private static List getCachedSdCardPaths() {
        if (sdCardPaths == null) {
            sdCardPaths = listSdCardDirs();
        }
        return sdCardPaths;
    }

    public static String findExistingPath(String relativePath) {
        String fullPath = getFullPath(relativePath);
        // Roots are searched when the full path is empty or does not exist. The first root under
        // which root+relativePath exists wins.
        if (TextUtils.isEmpty(fullPath) || (relativePath != null && !new File(fullPath).exists())) {
            // With no roots, the unchecked full path is returned. When no root holds the file, the
            // full path is returned even though it does not exist.
            List roots = getCachedSdCardPaths();
            if (roots == null || roots.size() == 0) {
                return fullPath;
            }
            Iterator it = roots.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String root = (String) it.next();
                if (new File(root.concat(relativePath)).exists()) {
                    return root.concat(relativePath);
                }
            }
        }
        return fullPath;
    }

    /**
     * External dirs come before internal ones; null lists are skipped, and duplicates are kept for
     * orderDirectory to handle.
     */
    private static List collectSdCardPaths() {
        List paths = new ArrayList();
        StoragePathFinder finder = new StoragePathFinder();
        List<String> externalDirs = finder.getExternalDirs();
        List<String> internalDirs = finder.getInternalDirs();
        if (externalDirs != null && !externalDirs.isEmpty()) {
            for (String dir : externalDirs) {
                paths.add(dir);
            }
        }
        if (!(internalDirs == null || internalDirs.isEmpty())) {
            for (String dir : internalDirs) {
                paths.add(dir);
            }
        }
        return paths;
    }

    public static boolean isImageFile(String path) {
        String fileExtension = PathUtils.getFileExtension(path);
        if (fileExtension == null) {
            return false;
        }
        // Lowercasing makes the match case-insensitive, so an IMAGE_EXTENSIONS entry matches only
        // if it is stored in lowercase; a null extension gives false.
        fileExtension = fileExtension.toLowerCase();
        for (String extension : PicturePaths.IMAGE_EXTENSIONS) {
            if (extension.equals(fileExtension)) {
                return true;
            }
        }
        return false;
    }
}
