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

/**
 * Picture helpers. The storage paths found here are held in static fields and never cleared by
 * this class.
 */
public class PictureUtil {
    private static String sdCardRoot = null;

    static final Lock lock = new ReentrantLock();

    private static List sdCardPaths;

    /**
     * Returns 1 to compress, else 0. Both sides must be known, the file must be over 200 KiB
     * (204800 bytes), the long side over 1024 and the short side over the screen's largest side.
     * Example: 4000x3000 at 3 MB on a 1920 screen gives 1; 1000x800 gives 0.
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
     * The first writable path from StoragePathFinder wins. The result is cached and never
     * re-evaluated, even if that storage later goes away.
     */
    public static String getSdCardPath() {
        if (sdCardRoot != null) {
            return sdCardRoot;
        }
        List sdCardPaths = new StoragePathFinder().getStoragePaths();
        String str = "";
        if (sdCardPaths != null && sdCardPaths.size() > 0) {
            Iterator it = sdCardPaths.iterator();
            while (it.hasNext()) {
                String str2 = (String) it.next();
                LogUtils.logInfo(LogModule.alone, "遍历到的sd卡路径:" + str2);
                if (PicturePaths.isWritable(PathUtils.normalizePath(str2))) {
                    str = str2;
                    break;
                }
            }
        }
        if (str.isEmpty()) {
            // Falls back to the app root even when it is not writable; only a warning is logged.
            str = StorageState.getExternalStoragePath();
            LogUtils.logInfo(LogModule.alone, "无法遍历到sd路径采用android默认路径:" + str);
            if (!PicturePaths.isWritable(PathUtils.normalizePath(str))) {
                LogUtils.logWarn(LogModule.alone, "获取到的路径依然不可写:" + str);
            }
        }
        sdCardRoot = PathUtils.normalizePath(str);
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
     * flag为true时以ALBUM_NAME区分，否则以LOCAL_PATH区分
     */
    public static String buildPictureKeyFlagged(Picture picture, boolean flag) {
        // Key is the hash of checksum|name-or-separator|album-or-path. Only "other" and "qp_other"
        // include the file name. Other checksums use the separator in its place, so pictures
        // sharing checksum and album share one key.
        StringBuilder sb = new StringBuilder();
        sb.append(picture.getChecksum()).append("|");
        if ("other".equals(picture.getChecksum()) || "qp_other".equals(picture.getChecksum())) {
            sb.append(picture.getFileName2());
        } else {
            sb.append(File.separator);
        }
        sb.append("|");
        if (flag) {
            sb.append(picture.getAlbumName());
        } else {
            sb.append(picture.getLocalPath());
        }
        return HashUtil.computeHash(sb.toString());
    }

    /**
     * 追加1为后缀
     */
    public static String withSuffixOne(String str) {
        // Null or empty gives "", not "1".
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str + "1";
    }

    private static List normalizeDirs(List list) {
        List result = new ArrayList();
        // Drops empty entries and ensures a trailing separator, e.g. "/storage/sdcard1" becomes
        // "/storage/sdcard1/". Order is kept.
        for (String str : (List<String>) list) {
            if (!TextUtils.isEmpty(str)) {
                if (!str.endsWith(File.separator)) {
                    result.add(str.concat(File.separator));
                } else {
                    result.add(str);
                }
            }
        }
        return result;
    }

    public static void scanMediaFile(Context context, File file) {
        scanMediaFileWithIds(context, file, -1, -1);
    }

    public static void scanMediaFileWithIds(Context context, File file, long systemId, long size) {
        Uri fromFile = Uri.fromFile(file);
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fromFile);
        // Extras are added only for a positive system id; scanMediaFile passes -1 and sends none.
        if (systemId > 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("com.cmcm.cloud.sdk.systemid", systemId);
            bundle.putLong("com.cmcm.cloud.sdk.size", size);
            intent.putExtras(bundle);
        }
        context.sendBroadcast(intent);
        try {
            // A failure of this second broadcast is ignored, so the scan request already sent
            // still stands.
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + file.getPath())));
        } catch (Exception e) {
        }
    }

    private static void savePictureList(PictureDao pictureDao, List list) {
        if (list.size() > 0) {
            pictureDao.insertList(list);
        }
    }

    /**
     * 在库中找不到的视为新增，否则按其状态决定是否更新
     */
    private static void classifyPicture(CloudPictureDao2 cloudPictureDao, Picture picture, List list, List list2) {
        // Fills list with pictures to insert and list2 with stored rows to update. Stored flags
        // other than 1 or 2 leave the picture out of both.
        Picture resolveFilePath = cloudPictureDao.resolveFilePath(picture);
        if (resolveFilePath == null) {
            list.add(picture);
            return;
        }
        // Flag 2: an equal size merges. A changed size counts only if shouldUpdate agrees, and
        // then height is set to 1 before merging.
        if (resolveFilePath.getFlags() == 2) {
            if (resolveFilePath.getSize2() == picture.getSize2()) {
                mergePicture(resolveFilePath, picture);
                list2.add(resolveFilePath);
            } else if (shouldUpdate(picture, resolveFilePath)) {
                resolveFilePath.setHeight(1);
                mergePicture(resolveFilePath, picture);
                list2.add(resolveFilePath);
            }
        } else if (resolveFilePath.getFlags() == 1) {
            // Flag 1: a changed size inserts the incoming picture as a new row. Otherwise only a
            // positive, differing taken time is copied over.
            if (resolveFilePath.getSize2() != picture.getSize2()) {
                list.add(picture);
            } else if (picture.getTakenAt() > 0 && resolveFilePath.getTakenAt() != picture.getTakenAt()) {
                resolveFilePath.setTakenAt(picture.getTakenAt());
                list2.add(resolveFilePath);
            }
        }
    }

    /**
     * Copies tags, exif and album from picture2 into picture only when picture is synced and
     * picture2 is backed up. Otherwise nothing changes.
     */
    public static void mergePicture(Picture picture, Picture picture2) {
        if (picture.isSynced() && picture2.isBackedUp()) {
            picture.setBackedUp(true);
            picture.setTags(picture2.getTags());
            picture.setExif(picture2.getExif());
            picture.setAlbumName(picture2.getAlbumName());
        }
    }

    public static void processPictures(List list, CloudPictureDao2 cloudPictureDao) {
        if (!ListUtils.isEmpty(list)) {
            // The lock covers both lookup and write, so concurrent calls cannot both find a
            // picture absent and insert it twice. Inserts run before updates.
            lock.lock();
            try {
                List arrayList = new ArrayList();
                List arrayList2 = new ArrayList();
                for (Picture classifyPicture : (List<Picture>) list) {
                    classifyPicture(cloudPictureDao, classifyPicture, arrayList, arrayList2);
                }
                savePictureList(cloudPictureDao, arrayList);
                updatePictureList(cloudPictureDao, arrayList2);
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * 按长度降序排列
     */
    private static void orderDirectory(List list, String str, List list2) {
        // Removes str from the caller's list. The remaining dirs go longest first; if any lies
        // under str they all precede it, so prefix matching tries a deeper root before its parent.
        // Example: root "/sd" with ["/sd/ext", "/x"] gives ["/sd/ext", "/x", "/sd"].
        if (list.isEmpty()) {
            list2.add(str);
            return;
        }
        list.remove(str);
        Collections.sort(list, new LengthComparator());
        Iterator it = list.iterator();
        boolean z = false;
        while (it.hasNext()) {
            if (((String) it.next()).startsWith(str)) {
                z = true;
            }
        }
        if (z) {
            list2.addAll(list);
            list2.add(str);
            return;
        }
        list2.add(str);
        list2.addAll(list);
    }

    /**
     * Null when the folder is empty. Uses the local path, or the album name when the path is
     * empty.
     */
    public static String buildHashKey(Picture picture) {
        String folder = picture.getFolder();
        if (TextUtils.isEmpty(folder)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(picture.getChecksum()).append("|").append(picture.getFileName2()).append("|");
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
    public static String withSuffixTwo(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str + "2";
    }

    public static List listSdCardDirs() {
        List arrayList = new ArrayList();
        String path = StorageState.getExternalStoragePath();
        // Any failure discards partial results and returns just the root with a trailing
        // separator.
        try {
            List collectSdCardPaths = collectSdCardPaths();
            orderDirectory(collectSdCardPaths, path, arrayList);
            arrayList = normalizeDirs(arrayList);
            return arrayList;
        } catch (Exception e) {
            arrayList.clear();
            arrayList.add(path.concat(File.separator));
            return arrayList;
        }
    }

    private static void updatePictureList(PictureDao pictureDao, List list) {
        if (list.size() > 0) {
            pictureDao.updateList(list);
        }
    }

    public static boolean shouldUpdate(Picture picture, Picture picture2) {
        if (picture.isBackedUp() && picture2.isSynced()) {
            // Qualifies only when a backed-up picture meets a synced one with the same file name
            // and an album equal to the other's local path. An unverified picture also needs one
            // of these: the same positive modified time with a smaller size, a size under 200 KiB,
            // or isCompressedByCm true for its tags.
            if (picture.getFileName2().equals(picture2.getFileName2()) && picture.getAlbumName().equals(picture2.getLocalPath())) {
                if (!picture.isVerified()) {
                    long modifiedAt = picture2.getModifiedAt();
                    if ((modifiedAt <= 0 || modifiedAt != picture.getModifiedAt() || picture.getSize2() >= picture2.getSize2()) && picture.getSize2() >= 204800 && !BitmapUtils.isCompressedByCm(picture.getTags())) {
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

    public static String getFullPath(String str) {
        // Empty or "/" maps to the root itself. Otherwise str is appended with no separator added.
        if (TextUtils.isEmpty(str) || "/".equals(str)) {
            return getSdCardPath();
        }
        return getSdCardPath().concat(str);
    }

    private static List getCachedSdCardPaths() {
        // Built once and reused; it is not refreshed when storage changes.
        if (sdCardPaths == null) {
            sdCardPaths = listSdCardDirs();
        }
        return sdCardPaths;
    }

    public static String findExistingPath(String str) {
        String fullPath = getFullPath(str);
        // Roots are searched when the full path is empty or does not exist. The first root under
        // which root+str exists wins.
        if (TextUtils.isEmpty(fullPath) || (str != null && !new File(fullPath).exists())) {
            List cachedSdCardPaths = getCachedSdCardPaths();
            if (cachedSdCardPaths == null || cachedSdCardPaths.size() == 0) {
                return fullPath;
            }
            Iterator it = cachedSdCardPaths.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String str2 = (String) it.next();
                if (new File(str2.concat(str)).exists()) {
                    return str2.concat(str);
                }
            }
        }
        return fullPath;
    }

    private static List collectSdCardPaths() {
        List list = new ArrayList();
        StoragePathFinder finder = new StoragePathFinder();
        List<String> externalDirs = finder.getExternalDirs();
        List<String> internalDirs = finder.getInternalDirs();
        // External dirs come before internal ones. Null lists are skipped and duplicates are kept.
        if (externalDirs != null && !externalDirs.isEmpty()) {
            for (String str : externalDirs) {
                list.add(str);
            }
        }
        if (!(internalDirs == null || internalDirs.isEmpty())) {
            for (String str2 : internalDirs) {
                list.add(str2);
            }
        }
        return list;
    }

    public static boolean isImageFile(String str) {
        String fileExtension = PathUtils.getFileExtension(str);
        if (fileExtension == null) {
            return false;
        }
        // The extension match ignores case; no extension gives false.
        fileExtension = fileExtension.toLowerCase();
        for (String extension : PicturePaths.IMAGE_EXTENSIONS) {
            if (extension.equals(fileExtension)) {
                return true;
            }
        }
        return false;
    }
}
