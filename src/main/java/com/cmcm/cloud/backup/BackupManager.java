/*
 * Sends a batch of pictures to the backup service and writes the server's reply back onto the same
 * Picture objects. It also runs single-file uploads that stop once the manager is paused. upload
 * serializes the pictures in buildPictureJson, signs the result in buildUploadRequest, and posts
 * it through a FileProcessor. A BackupResponseHandler then calls back into parseBackupResponse to
 * mark each picture. The paused flag is shared with UploadProgressListener and is read on every
 * progress event, so pause() stops a running file upload. While paused is set, upload also skips
 * its retry.
 */
package com.cmcm.cloud.backup;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cmcm.cloud.common.util.ByteUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.common.CloudConfig;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.infoc.CloudErrorInfoReport;
import com.cmcm.cloud.transfer.PictureUrls;
import com.cmcm.cloud.transfer.RequestParams;
import com.cmcm.cloud.transfer.TransferFlags;
import com.cmcm.cloud.network.transfer.account.CloudAccount;
import com.cmcm.cloud.transfer.task.FileProcessor;
import com.cmcm.cloud.transfer.task.UploadItem;
import com.cmcm.cloud.sync.QueryCallback;
import com.cmcm.cloud.sync.TransferCallback;

public class BackupManager {
    /**
     * Package-visible so UploadProgressListener can read it. It is written only by pause and
     * resume.
     */
    boolean paused;
    /**
     * One shared formatter turns take_time into US-locale "yyyy-MM-dd HH:mm:ss" text in the
     * device's default time zone.
     */
    private final SimpleDateFormat dateFormat;
    private CloudAccount cloudClient;

    public BackupManager(CloudAccount account) {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        paused = false;
        cloudClient = account;
    }

    /**
     * Returns 0, or the mapped code when "error" is non-zero. On success, a picture whose
     * description is a key of "upload" gets status 0 and that entry's url as its file name.
     * Otherwise, if the description is listed in "suc", the picture gets status 1. Pictures in
     * neither are left unchanged. For example, with upload {"a":{"url":"u"}} and suc ["b"],
     * picture a becomes status 0 with file name "u", and b becomes status 1. A missing "error" or
     * malformed text throws JSONException.
     */
    int parseBackupResponse(String response, List pictures) throws JSONException {
        LogUtils.logDebug(LogModule.backup, response);
        JSONObject root = new JSONObject(response);
        int error = root.getInt("error");
        if (error != 0)
            return CloudErrorMapper.mapServerError(error);
        JSONObject upload = root.optJSONObject("upload");
        JSONArray suc = root.optJSONArray("suc");
        for (int i = 0; i < pictures.size(); i++) {
            Picture picture = (Picture)pictures.get(i);
            String key = picture.getDescription();
            // "upload" wins: a key that is in both is marked 0 and "suc" is never scanned for it.
            if (upload != null && upload.has(key)) {
                picture.setStatus(0);
                picture.setFileName(upload.getJSONObject(key).getString("url"));
            } else if (suc != null) {
                for (int j = 0; j < suc.length(); j++) {
                    if (picture.getDescription().equals(suc.getString(j))) {
                        picture.setStatus(1);
                        break;
                    }
                }
                
            }

        }
        return 0;
    }

    /**
     * The signature is a checksum of the list JSON, user id, token, shared sign key and timestamp,
     * joined in that order. The same timeStamp is passed to addCommonParams, so changing either
     * the order or the timestamp breaks the signature match.
     */
    private List buildUploadRequest(List pictures, JSONArray photos) {
        String token = cloudClient.getPassword();
        String userId = cloudClient.getUserName();
        String timeStamp = Long.toString(System.currentTimeMillis());
        long count = 0L;
        Picture picture;
        for (Iterator iterator = pictures.iterator(); iterator.hasNext(); count += picture.getSize2())
            picture = (Picture)iterator.next();

        String sign = photos.toString();
        long crc32 = ByteUtils.checksum((new StringBuilder()).append(sign).append(userId).append(token).append(CloudConfig.signKey).append(timeStamp).toString().getBytes());
        RequestParams params = RequestParams.create();
        params.add("list", photos.toString());
        List args = CloudErrorMapper.addCommonParams(cloudClient, params, crc32, timeStamp).getParams();
        return args;
    }

    /**
     * Builds one JSON object per picture. If a picture throws while being converted, it is logged,
     * reported with code -2200010 and left out. The array can therefore be shorter than the list,
     * and an empty array makes upload return -100100.
     */
    private JSONArray buildPictureJson(List pictures) {
        JSONArray photos = new JSONArray();
        Picture picture;
        for (Iterator iterator = pictures.iterator(); iterator.hasNext(); ) {
            picture = (Picture)iterator.next();
            JSONObject photo = new JSONObject();
            try {
                photo.put("key", picture.getDescription());
                photo.put("md5", picture.getFolder());
                photo.put("package_name", picture.getChecksum());
                // A null or empty device becomes "" so the "device" key is always present.
                photo.put("device", TextUtils.isEmpty(picture.getDevice()) ? "" : picture.getDevice());
                photo.put("file_path", picture.getFilePath());
                // The local path is preferred; the name is used only when the local path is null
                // or empty.
                photo.put("file_name", TextUtils.isEmpty(picture.getLocalPath()) ? picture.getName() : picture.getLocalPath());
                photo.put("size", picture.getSize2());
                photo.put("take_time", dateFormat.format(Long.valueOf(picture.getTakeTime())));
                photo.put("md5_slice", picture.getAlbumName());
                photo.put("orientation", picture.getWidth());
                photos.put(photo);
            } catch (Exception e) {
                String msg = LogUtils.formatException(e);
                LogUtils.logWarn(LogModule.backup, "图片item转成json异常msg:" + msg);
                CloudErrorInfoReport cloudErrorInfoReport = (CloudErrorInfoReport) new CloudErrorInfoReport().setOpType((byte) 1).setCategory((byte) 12).setErrCode(-2200010);
                cloudErrorInfoReport.setErrInfo("applyBackup() : " + msg);
                cloudErrorInfoReport.report();
            }
        }
        return photos;
    }

    /**
     * Each call gets its own FileProcessor, and the listener holds that same processor so a pause
     * stops exactly this upload.
     */
    public int startTransfer(UploadItem uploadItem, TransferCallback callback) {
        FileProcessor fileProcessor = new FileProcessor(cloudClient);
        int ret = fileProcessor.uploadFile(uploadItem, new UploadProgressListener(this, callback, fileProcessor));
        return ret;
    }

    /**
     * Returns -100100 without any network call when no picture could be serialized. Otherwise it
     * returns the handler's code, which stays -1 if onResult never runs.
     */
    public int upload(List pictures, QueryCallback callback) {
        int ret;
        JSONArray photos = buildPictureJson(pictures);
        if (photos.length() == 0) {
            ret = -100100;
            return ret;
        }
        String url;
        List params = buildUploadRequest(pictures, photos);
        FileProcessor processor = new FileProcessor(cloudClient);
        BackupResponseHandler responseHandler = new BackupResponseHandler(this, pictures);
        // While TransferFlags.stopAll is set, the first attempt goes straight to the secondary
        // address.
        url = !TransferFlags.stopAll ? PictureUrls.BACKUP_URL : PictureUrls.BACKUP_URL_SECONDARY;
        ret = processor.postData(url, params, 0, responseHandler);
        // retry once on the secondary address unless paused or already using it
        if (ret != 0 && !paused && !TransferFlags.stopAll){
            ret = processor.postData(PictureUrls.BACKUP_URL_SECONDARY, params, 0, responseHandler);
        }

        // A failure while stopAll is set clears the flag, so the next upload starts on the primary
        // address again.
        if (TransferFlags.stopAll && ret != 0)
            TransferFlags.stopAll = false;
        if (callback != null) {
            if(-300102 == responseHandler.getResultCode()){
                LogUtils.logWarn(LogModule.network, "param error:" + url);
            }
            // The callback gets the same list that parseBackupResponse updated in place.
            callback.onResult(responseHandler.getResultCode(), responseHandler.getPictures());
        }
        return responseHandler.getResultCode();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
