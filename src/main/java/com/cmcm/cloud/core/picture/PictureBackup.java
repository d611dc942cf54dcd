/*
 * Backs up one local picture for each submitted key, and the stored record picks which of two
 * paths the key takes. On the upload path the picture is verified and its hashes, names, album and
 * thumbnail are filled in. An upload URL is then requested through PictureUrlRequest, and the file
 * goes to CloudPictureManager. Each failing stage returns a negative code, and several also send
 * an error report with operation 1 and category 12. Progress and completion reach the caller
 * through PictureBackupCallback, whose successful finish writes the result back into the picture
 * table through updatePictureRecord.
 */
package com.cmcm.cloud.core.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cmcm.cloud.core.SyncController;
import com.cmcm.cloud.core.picture.dao.CloudPictureDao;
import com.cmcm.cloud.core.picture.dao.PictureQueryDao;
import com.cmcm.cloud.core.picture.dao.PictureVerifyFailedDao;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.SimplePictureStatus;
import com.cmcm.cloud.infoc.CloudErrorInfoReport;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.common.util.HashUtil;
import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.common.util.FileTransfer;
import com.cmcm.cloud.common.util.PathUtils;
import com.cmcm.cloud.media.BitmapUtils;
import com.cmcm.cloud.media.PictureQuery;
import com.cmcm.cloud.sync.CloudPictureManager;
import com.cmcm.cloud.sync.TransferCallback;
import com.cmcm.cloud.transfer.task.UploadItemImpl;
import com.cmcm.cloud.user.session.UserSession;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class PictureBackup implements SyncController {

    /**
     * Built once per instance and also handed to urlRequest, so URL requests and uploads go
     * through the same manager and session.
     */
    private CloudPictureManager engine;
    /**
     * Cast to PictureQueryDao wherever a record is read by id.
     */
    private CloudPictureDao pictureDb;
    private PictureUrlRequest urlRequest;
    private Context context;

    public PictureBackup(Context appContext) {
        this.context = appContext;
        engine = new CloudPictureManager(UserSession.getInstance());
        urlRequest = new PictureUrlRequest(context, engine);
        pictureDb = CloudPictureDao.getInstance(context);
    }

    /**
     * Returns 0 only when verification, the URL request and the upload all succeed on the state-1
     * path; the other path always ends with backupByKey's -2200014.
     */
    @Override
    public int submitTask(String key, int taskId, com.cmcm.cloud.core.TransferCallback callback) {
        int errCode;

        // needsBackup is true when the row is missing or its backup state is not 1, and such keys
        // take backupByKey, which only fires completion callbacks.
        if (needsBackup(key)) {
            LogUtils.logInfo(LogModule.backup, "文件在云端");
            errCode = backupByKey(callback, taskId, key);
        } else {
            // The picture from loadItem is the one that gets verified and prepared; the upload
            // uses the object that getItem returns afterwards.
            Picture picture = (Picture) urlRequest.loadItem(key);
            if (picture == null) {
                errCode = -2200012;
                LogUtils.logWarn(LogModule.backup, "cannot find picture with key(id):" + key);
            } else {
                errCode = prepareForBackup(picture);

                if (errCode != 0) {
                    reportError(errCode, picture.getPath(), "verify picture failed");
                } else {
                    Picture updatedPicture = (Picture) urlRequest.getItem(key, true);
                    if (updatedPicture == null) {
                        // A null from getItem means the URL request gave nothing back for this
                        // key. Example: when getLastErrorCode() is 0 the task returns -2200015,
                        // and otherwise it returns that code.
                        errCode = urlRequest.getLastErrorCode();
                        errCode = errCode == 0 ? -2200015 : errCode;
                        LogUtils.logWarn(LogModule.backup, "cannot request picture url key(id):" + key + " errorCode:" + errCode);
                        reportError(errCode, "", "request url failed");
                    } else {
                        errCode = uploadBackup(updatedPicture, taskId, callback);

                        // A zero from uploadBackup means the engine accepted the upload or, for
                        // need state 1, success was reported at once; only then is the cloud
                        // picture status refreshed.
                        if (errCode == 0) {
                            LogUtils.logInfo(LogModule.backup, "backup picture name:" + updatedPicture.getName()
                                    + ", server name:" + updatedPicture.getServerName());
                            //刷新
                            SimplePictureStatus.updateCloudPictures(context);
                        } else {
                            reportError(errCode, updatedPicture.getPath(), "upload picture failed");
                        }
                    }
                }
            }
        }

        return errCode;
    }

    /**
     * Passes the whole key list to the URL request's pending keys and returns its result; the size
     * is only logged.
     */
    @Override
    public int submitTasks(List items) {
        LogUtils.logDebug(LogModule.alone, "backupPrepare " + items.size());
        return urlRequest.addPendingKeys(items);
    }


    /**
     * The key must be a decimal picture id, since Long.parseLong throws NumberFormatException
     * otherwise. Example: a row with backup state 0 gives true, and a row with state 1 gives
     * false.
     */
    private boolean needsBackup(String keys) {
        long pictureId = Long.parseLong(keys);
        Picture picture = ((PictureQueryDao) pictureDb).getPictureById(pictureId);
        if (picture == null || picture.getBackupState() != 1) {
            return true;
        }
        return false;

    }

    /**
     * 构建上传参数，例如md5
     *
     * @param picture
     * @return 0表示正常,其它为错误码
     */
    public static int prepareBackupInfo(Picture picture) {
        // The folder field holds the MD5. When it is empty, the file is hashed once and the same
        // value seeds the legacy MD5 (withSuffixTwo), the hash key (withSuffixOne) and the server
        // hash, so a later call on this object does not read the file again.
        String md5 = picture.getFolder();
        if (TextUtils.isEmpty(md5)) {
            String msg = null;
            try {
                File mediaFile = new File(picture.getPath());
                md5 = HashUtil.computeMd5(mediaFile);
                picture.setFolder(md5);

                picture.setLegacyMd5(PictureUtil.withSuffixTwo(md5));//老接口用的md5
                picture.setHashKey(PictureUtil.withSuffixOne(md5));//新接口用的hashKey

                // 备份到服务端使用的对照
                picture.setServerHash(PictureUtil.buildHashKey(picture));
            } catch (Exception e) {
                // The exception is kept only as text, so if hashing already produced a value, a
                // later failure still lets the method continue.
                msg = e.getMessage();
            }
            // Only an MD5 that is still empty fails the call, with -2202001 reported and returned,
            // and the remaining fields are left untouched.
            if (TextUtils.isEmpty(md5)) {
                String filePath = picture.getPath();
                String errInfo = "backup picture, source file can't get md5. " + msg;
                LogUtils.logWarn(LogModule.backup, errInfo + " " + filePath);
                reportError(-2202001, filePath, errInfo);
                return -2202001;
            }
        }
        // Covers records that already carry an MD5 but have no server hash.
        if (TextUtils.isEmpty(picture.getServerHash())) {
            String hashKey = PictureUtil.buildHashKey(picture);
            picture.setServerHash(hashKey);
        }
        if (TextUtils.isEmpty(picture.getServerName())) {   //服务端名字为空时，直接用本地源文件名
            picture.setServerName(picture.getName());
        }

        // When no album is set, it comes from PictureClassifier's category for the file path; once
        // past the MD5 check this method returns 0.
        if (TextUtils.isEmpty(picture.getAlbum())) {   //相册名
            String albumName = PictureClassifier.getInstance().getCategory(picture.getPath());
            picture.setAlbum(albumName);
        }
        return 0;
    }

    /**
     * Static so that prepareBackupInfo and createThumbnail can report too; the file path may be
     * empty, as in the URL request failure.
     */
    private static void reportError(int errCode, String filePath, String errMsg) {
        final int opType = 1; //上传
        final int category = 12; //云相册
        new CloudErrorInfoReport().setOpType(opType).setCategory(category).
                setErrCode(errCode).setFilePath(filePath).setErrInfo(errMsg).report();
    }

    /**
     * Runs the three checks in order and stops at the first nonzero code, so a thumbnail is only
     * made for a file that exists and has an MD5.
     */
    public int prepareForBackup(Picture picture) {
        //检查源文件真实性
        int errCode = verifySource(picture);
        if (errCode == 0) {
            //检查，补全备份参数（如果需要的话）
            errCode = prepareBackupInfo(picture);
            if (errCode == 0) {
                //检查，确保缩略图（如果需要的话）
                errCode = ensureThumbnail(picture);
                if (errCode == 0) {
                    errCode = 0;
                }
            }
        }
        return errCode;
    }

    /**
     * Return codes are -2200007 for an empty path (reported), -100400 for a missing file and
     * -100102 when both server name and name are empty; otherwise it returns 0.
     */
    private int verifySource(Picture picture) {
        String path = picture.getPath();

        //path不能为空
        if (TextUtils.isEmpty(path)) {
            LogUtils.logWarn(LogModule.backup, "待备份path为空");
            reportError(-2200007, picture.getPath(), "backup verifyPictureBackupInfo : " +
                    "sysId " + picture.getSysId() +
                    ", name " + picture.getName() +
                    ", parent " + picture.getParent() +
                    ", local " + picture.getLocalState() +
                    ", cloud " + picture.getCloudState());
            return -2200007;
        }

        //文件真实存在
        File srcFile = new File(path);
        // A missing source file is removed by path from the picture table and from PictureQuery
        // before returning.
        if (!srcFile.exists()) {
            //删除
            pictureDb.deleteByPath(path);
            pictureDb.updateClientAndServerStatusByPath(path);
            PictureQuery.deleteByPath(context, path);
            LogUtils.logWarn(LogModule.backup, "待备份的源文件不存在:" + path);
            return -100400;
        }

        //检查文件名
        if (TextUtils.isEmpty(picture.getAlbumName())) {
            String name = PathUtils.getFileNameFromPath(path);
            picture.setAlbumName(name);
        }

        //服务端名字和本地名字都为空
        if (TextUtils.isEmpty(picture.getServerName()) && TextUtils.isEmpty(picture.getName())) {
            // A file with neither name is handed to scanMediaFileWithIds with zero ids, and the
            // task fails with -100102.
            PictureUtil.scanMediaFileWithIds(context, srcFile, 0L, 0L);
            LogUtils.logWarn(LogModule.backup, "pic server and name is null path:" + picture.getPath());
            return -100102;
        }

        return 0;
    }

    /**
     * The thumbnail lives at getFilePath(), and an existing file is reused as is. Only when
     * creation returns null is the source recorded in PictureVerifyFailedDao and dropped from the
     * picture table, with -100401 returned.
     */
    private int ensureThumbnail(Picture picture) {
        String srcPath = picture.getPath();
        boolean needReport = false;
        File thumbFile = new File(picture.getFilePath());
        if (!thumbFile.exists()) {
            //文件不存在则重新生成
            Bitmap thumb = createThumbnail(srcPath);

            if (thumb != null) {
                //保存bitmap
                saveThumbnail(picture, thumb);
            } else {
                needReport = true;
            }

            // The decoded bitmap is recycled after saving because only the file on disk is used
            // from then on.
            if (thumb != null && !thumb.isRecycled()) {
                thumb.recycle();
            }
        }

        if (needReport) {
            PictureVerifyFailedDao.getInstance(context).insertVerifyFailed(srcPath);
            pictureDb.deleteByPath(srcPath);
            pictureDb.updateClientAndServerStatusByPath(srcPath);
            return -100401;
        } else {
            return 0;
        }
    }

    /**
     * Calls BitmapUtils.loadThumbnail with argument 320; a null result is reported here as
     * -2202012, and the caller then returns -100401.
     */
    private static Bitmap createThumbnail(String path) {
        Bitmap bitmap;
        bitmap = BitmapUtils.loadThumbnail(path, 320);
        if (bitmap == null) {
            LogUtils.logWarn(LogModule.backup, "生成bitmap为null, [path:]" + path);
            reportError(-2202012, path, "createImageThumbnail failed");
        }
        return bitmap;
    }

    /**
     * Writes only when the thumbnail file is absent. After a write, or when the file already
     * exists, it copies EXIF data from the source and marks the thumbnail through
     * markCompressedByCm.
     */
    private static boolean saveThumbnail(Picture picture, Bitmap bitmap) {
        File thumbFile = new File(picture.getFilePath());
        boolean result;
        if (thumbFile.exists()) {
            result = true;
        } else {
            result = saveBitmapFile(bitmap, thumbFile);
        }

        if (result) {
            BitmapUtils.copyExifInfo(picture.getPath(), thumbFile.getPath());
            BitmapUtils.markCompressedByCm(thumbFile.getPath());
        }
        return result;
    }

    /**
     * Encodes the bitmap to a JPEG stream with argument 80, creates missing parent folders and
     * then writes the stream. Any exception is reported as -2202011 and gives false, and the
     * stream is closed in finally on every path.
     */
    private static boolean saveBitmapFile(Bitmap bitmap, File file) {
        InputStream is = null;
        try {
            is = BitmapUtils.toJpegStream(bitmap, 80);

            File parentDir = file.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }

            return FileTransfer.writeStream(is, file);
        } catch (Exception e) {
            String msg = LogUtils.formatException(e);
            LogUtils.logWarn(LogModule.backup, "待备份图片保存到文件出错" + ",msg:" + msg);
            reportError(-2202011, file.getPath(), "createBitmapFile failed " + msg);
        } finally {
            IoUtils.closeQuietly(is);
        }
        return false;
    }

    /**
     * Without a caller callback the upload runs with a null listener, so no record update happens
     * through PictureBackupCallback. The item sent carries the folder value as its MD5, plus the
     * local path, the remote path and the file size. Need state 1 skips the engine and reports
     * success at once.
     */
    private int uploadBackup(Picture picture, int taskId, com.cmcm.cloud.core.TransferCallback callback) {
        TransferCallback listener = callback == null ? null : new PictureBackupCallback(PictureBackup.this, picture, taskId, callback);

        LogUtils.logDebug(LogModule.backup, String.format("need=%s md5=%s path=%s", picture.getNeedState(), picture.getFolder(), picture.getPath()));

        UploadItemImpl backupItem = new UploadItemImpl();
        backupItem.setMd5(picture.getFolder());
        backupItem.setFilePath(picture.getPath());
        backupItem.setRemotePath(picture.getRemotePath());
        backupItem.setSize(picture.getFileSize());

        return picture.getNeedState() != 1 ? engine.uploadPicture(backupItem, listener) : reportSuccess(listener, picture);
    }

    /**
     * Clears the URL request's state before a run.
     */
    @Override
    public void start() {
        urlRequest.clear();
    }

    /**
     * Pauses backups in the engine; the URL request's state is left as is.
     */
    @Override
    public void stop() {
        engine.pauseBackup();
    }

    /**
     * For a known row with a callback, plays a full start, total-size progress and finish(0)
     * sequence, which also rewrites the record through updatePictureRecord. The return is -2200014
     * in every case, including an unknown id, where no callback fires.
     */
    private int backupByKey(com.cmcm.cloud.core.TransferCallback callback, int taskId, String keys) {

        long pictureId = Long.parseLong(keys);
        Picture picture = ((PictureQueryDao) pictureDb).getPictureById(pictureId);
        //已在云端，直接回调完成
        if (null != picture && null != callback) {
            TransferCallback bkCallback = new PictureBackupCallback(PictureBackup.this, picture, taskId, callback);
            bkCallback.onStart();
            bkCallback.onProgress(picture.getTotalSize());
            bkCallback.onFinish(0);

        }

        return -2200014;

    }

    /**
     * Same start, total-size progress and zero finish sequence as backupByKey, but it returns 0,
     * so submitTask counts it as a success.
     */
    private int reportSuccess(TransferCallback callback, Picture picture) {
        if (callback != null) {
            callback.onStart();
            callback.onProgress(picture.getTotalSize());
            callback.onFinish(0);
        }
        return 0;
    }


    /**
     * Called from PictureBackupCallback.onFinish with code 0. A row found by id gets the sync
     * flags plus the hash and name fields of the uploaded picture. Otherwise the uploaded picture
     * itself is inserted, marked backed up and not deleted, with its album name set to the server
     * name.
     */
    public void updatePictureRecord(Picture picture) {
        if (pictureDb != null) {
            Picture sql = ((PictureQueryDao) pictureDb).getPictureById(picture.getId());
            if (sql != null) {
                // status bit 0 is "on this device" and is already set; the upload adds bit 1 (in
                // the cloud, status 3), so the row leaves the status=1 auto backup candidates.
                sql.setSynced(true);
                sql.setUploading(false);
                sql.setFolder(picture.getFolder());
                sql.setHashKey(picture.getHashKey());

                sql.setLegacyMd5(picture.getLegacyMd5());//老接口用的md5
                sql.setServerHash(picture.getServerHash());
                sql.setServerName(picture.getServerName());

                //没有的话计算一次
                if (TextUtils.isEmpty(sql.getPictureKey())) {
                    String hashKey = PictureUtil.buildPictureKey(picture);
                    sql.setPictureKey(hashKey);
                }
                pictureDb.updateObject(sql);

            } else {
                picture.setBackedUp(true);
                picture.setDeleted(false);
                picture.setUploading(false);
                picture.setAlbumName(picture.getServerName());
                String hashKey = PictureUtil.buildPictureKey(picture);
                picture.setPictureKey(hashKey);
                pictureDb.insertObject(picture);
            }
        }
    }


}
