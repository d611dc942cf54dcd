/*
 * Downloads one picture's thumbnail or full image to a given path. load looks up the picture
 * record, queries its URLs, builds a file task for the requested size, downloads to a ".cm_cache"
 * temp file and moves it into place. The middle size is MD5-checked after the move; other sizes
 * are marked as compressed without a check. Each instance serves a single load, and the outcome is
 * left in errorCode for getErrorCode.
 */
package com.cmcm.cloud.core.picture;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cloud.common.util.FileTransfer;
import com.cmcm.cloud.common.util.HashUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.TransferCallback;
import com.cmcm.cloud.core.picture.dao.CloudPictureDao;
import com.cmcm.cloud.core.picture.dao.PictureQueryDao;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.core.picture.storage.ThumbnailSize;
import com.cmcm.cloud.media.BitmapUtils;
import com.cmcm.cloud.sync.CloudPictureManager;
import com.cmcm.cloud.transfer.task.FileTaskImpl;
import com.cmcm.cloud.user.session.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailLoader {
    /**
     * Package-private so that ThumbnailDownloadCallback can forward progress to it; it may be
     * null.
     */
    TransferCallback listener;

    private final CloudPictureDao pictureCache;
    private final CloudPictureManager client;
    /**
     * Stays -1 when load returns before the URL query; otherwise it holds the last query,
     * download, move or verification code.
     */
    private volatile int errorCode;
    private volatile boolean loading;
    private volatile boolean stopped;

    public ThumbnailLoader(Context context) {
        UserSession session = UserSession.getInstance();
        client = new CloudPictureManager(session);
        pictureCache = CloudPictureDao.getInstance(context);
        errorCode = -1;
        loading = false;
        stopped = false;
    }

    /**
     * The temp file's name becomes the task tag, and downloadPicture's return code becomes the
     * download result.
     */
    private int downloadToTemp(String localPath, FileTaskImpl task, Picture cloudPicture) {
        File file = new File(localPath);
        String tempName = file.getName();
        task.setTag(tempName);
        task.setLocalPath(localPath);
        return client.downloadPicture(task, new ThumbnailDownloadCallback(this, cloudPicture));
    }

    /**
     * Queries URLs for this single picture. A non-zero code or an empty result gives null, and
     * errorCode keeps the query code either way.
     */
    private Picture requestPictureUrl(Picture picture) {
        List list = new ArrayList();
        list.add(picture);

        List picList = new ArrayList();
        errorCode = client.queryUrls(list, new ThumbnailListCallback(this, picList));

        if (errorCode != 0 || picList.isEmpty()) {
            return null;
        }
        return (Picture) picList.get(0);
    }

    /**
     * Middle uses the title URL with size getMiddleThumbnailSize and MD5 getStorageName. Small uses the
     * thumbnail URL with an MD5 only. Each falls back to the full picture URL, size getSize2 and
     * MD5 getFolder when its URL is empty, and other sizes always use the full picture.
     */
    private FileTaskImpl buildRequest(Picture url, Picture item, ThumbnailSize type) {
        FileTaskImpl task = new FileTaskImpl();
        String netUrl;
        if (type == ThumbnailSize.middle) {

            if (!TextUtils.isEmpty(url.getTitle())) {
                netUrl = url.getTitle();
                task.setSize(item.getMiddleThumbnailSize());
                task.setMd5(item.getStorageName());
            } else {
                netUrl = url.getCloudUrl();
                task.setSize(item.getSize2());
                task.setMd5(item.getFolder());
            }
        } else if (type == ThumbnailSize.small) {

            if (!TextUtils.isEmpty(url.getThumbnailUrl())) {
                netUrl = url.getThumbnailUrl();
                task.setMd5(item.getMd5());
            } else {
                netUrl = url.getCloudUrl();
                task.setSize(item.getSize2());
                task.setMd5(item.getFolder());
            }
        } else {
            netUrl = url.getCloudUrl();
            task.setSize(item.getSize2());
            task.setMd5(item.getFolder());
        }
        task.setUrl(netUrl);
        return task;
    }

    /**
     * Hashes the file and compares ignoring case. An empty hash counts as a mismatch, and a
     * mismatch logs both values.
     */
    private boolean verifyFile(String path, String cloudMD5) {
        String fileMd5 = HashUtil.md5(new File(path));

        if (TextUtils.isEmpty(fileMd5)) {
            return false;
        }

        boolean isSame = fileMd5.equalsIgnoreCase(cloudMD5);
        if (!isSame) {
            LogUtils.logWarn(LogModule.alone, "fileMd5=" + fileMd5 + ",cloudMD5=" + cloudMD5);
        }
        return isSame;
    }

    /**
     * Returns early without downloading when the record is missing, when its getFolder MD5 is
     * empty, or when the URL query fails.
     */
    private void loadThumbnail(long key, String saveTo, ThumbnailSize thumbnailType) {
        LogUtils.logDebug(LogModule.restore, "PictureThumbnailLoader key:" + key + " thumbnailType:" + thumbnailType);
        Picture item = ((PictureQueryDao) pictureCache).getPictureById(key);

        if (item == null) {
            LogUtils.logWarn(LogModule.restore, "loadImage error, cannot find pic with key " + key);
            return;
        } else if (TextUtils.isEmpty(item.getFolder())) {
            LogUtils.logWarn(LogModule.restore, "loadImage error, md5 is empty, key: " + key);
            return;
        }

        Picture url = requestPictureUrl(item);

        if (url == null) {
            LogUtils.logWarn(LogModule.restore, "loadImage error, request url failed, key: " + key);
            return;
        }

        FileTaskImpl taskRequest = buildRequest(url, item, thumbnailType);
        // The download goes to a sibling temp file, e.g. "thumb.jpg.cm_cache", so a failed
        // transfer leaves no partial file at saveTo.
        String saveTarget = saveTo + ".cm_cache";
        // Small thumbnails are requested with task type 1.
        if (thumbnailType == ThumbnailSize.small) {
            taskRequest.setType(1);
        }
        errorCode = downloadToTemp(saveTarget, taskRequest, url);

        // A transfer failure deletes the temp file. If move does not return 1, the code is
        // -100404. A middle file whose MD5 differs from the task's expected value is deleted with
        // -100403. Any other file is marked as compressed.
        if (errorCode != 0) {
            FileTransfer.delete(saveTarget);
            LogUtils.logWarn(LogModule.restore, "load thumb failed, errCode:" + errorCode + " path:" + saveTo);
        } else if (FileTransfer.move(saveTarget, saveTo) != 1) {
            errorCode = -100404;
            FileTransfer.delete(saveTarget);
            LogUtils.logWarn(LogModule.restore, "thumb file rename failed :" + saveTarget);
        } else if (thumbnailType != ThumbnailSize.middle) {
            BitmapUtils.markCompressedByCm(saveTo);
        } else if (!verifyFile(saveTo, taskRequest.getMd5())) {
            errorCode = -100403;
            FileTransfer.delete(saveTo);
            LogUtils.logWarn(LogModule.restore, "loadInternal file verification failed");
        } else {
            BitmapUtils.markCompressedByCm(saveTo);
        }
    }

    /**
     * Only sets the flag: a load already running is not interrupted, and any later load throws.
     */
    public void stop() {
        this.stopped = true;
    }

    /**
     * Calls loadThumbnail directly and then marks the instance stopped, so a second call throws
     * IllegalStateException.
     */
    public void load(long key, String path, ThumbnailSize type) {
        if (stopped) {
            throw new IllegalStateException("already stopped");
        }

        loading = true;
        loadThumbnail(key, path, type);
        loading = false;
        stopped = true;
    }

    /**
     * -1 until a load reaches the URL query; 0 after a successful load.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
