/*
 * Entry point for one account's cloud picture work. Each public call checks its arguments, then
 * validateAccount, and only then delegates: BackupManager for uploads, PictureListParser for
 * listing and deletion, DownloadUrlRequest for download URLs and file downloads. Rejected input
 * returns -100100 and a missing user name or password returns -100109, both without any callback.
 * The lock guards only the pause and resume calls, so a pause from another thread cannot
 * interleave with the resume that starts a transfer.
 */
package com.cmcm.cloud.sync;

import android.text.TextUtils;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.network.transfer.account.CloudAccount;
import com.cmcm.cloud.transfer.task.FileTask;
import com.cmcm.cloud.transfer.task.UploadItem;
import com.cmcm.cloud.backup.BackupManager;
import com.cmcm.cloud.backup.DownloadUrlRequest;
import com.cmcm.cloud.backup.PictureListParser;

import java.util.List;

public class CloudPictureManager implements CloudOperations {

    private final Object lock = new Object();
    private BackupManager backupManager;
    private DownloadUrlRequest downloadUrlRequest;
    private PictureListParser pictureListParser;
    private CloudAccount account;

    public CloudPictureManager(CloudAccount account) {
        this.account = account;
        backupManager = new BackupManager(account);
        downloadUrlRequest = new DownloadUrlRequest(account);
        pictureListParser = new PictureListParser(account);
    }


    /**
     * @return key,key,key
     */
    private String joinServerKeys(List<Picture> list) {
        // Used only for log text. A null list prints as the word null, and each key is followed by
        // a comma, so keys a and b give "a,b,".
        if (list == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (Picture preload : list) {
            builder.append(preload.getDescription()).append(",");
        }
        return builder.toString();
    }

    private int validateAccount() {
        // The null check on account comes first, so the getters are never called on a null
        // account.
        if (account == null || TextUtils.isEmpty(account.getUserName()) || TextUtils.isEmpty(account.getPassword())) {
            return -100109;
        }
        return 0;
    }

    //============================列出云端的图片======================================
    @Override
    public int listPictures(int limit, String nextPageToken, ScanCallback callback) {
        int code = validateAccount();
        if (code == 0) {
            // Forward listing passes reverse=false; listPicturesReversed makes the same call with
            // true.
            return pictureListParser.requestPictures(limit, nextPageToken, false, callback);
        }
        return code;
    }

    //==============================下载图片=============================================

    public int downloadPicture(FileTask task, TransferListener listener) {
        // Both a local path and a URL are required before any network work starts.
        if (task == null || TextUtils.isEmpty(task.getLocalPath()) || TextUtils.isEmpty(task.getUrl())) {
            return -100100;
        }
        int code = validateAccount();
        if (code == 0) {
            synchronized (lock) {
                // Clears a pause left by pauseRestore; otherwise the new download would be stopped
                // at its first progress event.
                downloadUrlRequest.resume();
            }

            code = downloadUrlRequest.requestDownload(task, listener);
        }
        return code;
    }

    //=============================上传图片=======================================
    public int uploadPicture(UploadItem localPicture, TransferCallback transferListener) {
        if (localPicture == null) {
            return -100100;
        }
        int code = validateAccount();
        if (code == 0) {
            synchronized (lock) {
                // Called under the lock before the transfer starts, mirroring the download path.
                backupManager.resume();
            }
            code = backupManager.startTransfer(localPicture, transferListener);
        }
        return code;
    }


    /**
     * 上传一批图片，上传状态通过{@link QueryCallback}进行回调
     */
    public int uploadPictures(List<UploadItem> localPictures, QueryCallback callback) {
        if (localPictures == null || localPictures.size() == 0) {
            return -100100;
        }
        int code = validateAccount();
        if (code == 0) {
            code = backupManager.upload(localPictures, callback);
        }
        return code;
    }

    //==================================删除云端图片=================================================

    /**
     * 删除云端图片，回调{@link ListCallback}中的key是云端图片的服务端key
     */
    @Override
    public int deletePictures(List<String> serverKeys, ListCallback callback) {
        if (serverKeys == null || serverKeys.size() == 0) {
            return -100100;
        }
        int code = validateAccount();
        if (code == 0) {
            // Empty keys inside the list are filtered further down, which can still produce
            // -100100.
            code = pictureListParser.deletePictures(serverKeys, callback);
        }
        return code;
    }

    //=============================停止备份==================================================

    /**
     * 停止备份
     */
    public void pauseBackup() {
        synchronized (lock) {
            backupManager.pause();
        }
    }

    @Override
    public int listPicturesReversed(int limit, String nextPageToken, ScanCallback callback) {
        int code = validateAccount();
        if (code != 0) {
            // Unlike listPictures, an invalid account is logged here before -100109 is returned.
            LogUtils.logWarn(LogModule.backup, "查询云照片参数错误");
        } else {
            return pictureListParser.requestPictures(limit, nextPageToken, true, callback);
        }
        return code;
    }


    /**
     * 恢复指定一组图片，恢复状态通过{@link QueryCallback}进行回调。serverKeys中的key的是云照片列表中图片的服务端ID
     */
    public int restorePictures(List<Picture> serverKeys, QueryCallback callback) {

        if (serverKeys == null || serverKeys.size() == 0) {
            return -100100;
        }
        int code = validateAccount();
        if (code == 0) {
            // Pictures in serverKeys get their URLs filled in place. A non-zero code is logged
            // together with all the keys.
            code = downloadUrlRequest.requestDownloadUrls(serverKeys, callback);
            if (code != 0) {
                LogUtils.logWarn(LogModule.restore, String.format("code=%s serverkey=%s", code, joinServerKeys(serverKeys)));
            }
        }
        return code;
    }

    public int queryUrls(List<Picture> serverKeys, QueryCallback callback) {
        // Alias with identical behavior.
        return restorePictures(serverKeys, callback);
    }

    //=============================停止下载图片=================================================
    public void pauseRestore() {
        synchronized (lock) {
            // Only sets the paused flag. The running download stops at its next progress callback,
            // not immediately.
            downloadUrlRequest.pause();
        }
    }

}
