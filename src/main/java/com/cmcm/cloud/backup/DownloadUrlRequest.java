package com.cmcm.cloud.backup;

import android.text.TextUtils;

import com.cmcm.cloud.common.util.ByteUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.common.CloudConfig;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.transfer.PictureUrls;
import com.cmcm.cloud.transfer.RequestParams;
import com.cmcm.cloud.network.transfer.account.CloudAccount;
import com.cmcm.cloud.transfer.task.FileProcessor;
import com.cmcm.cloud.transfer.task.FileTask;
import com.cmcm.cloud.sync.QueryCallback;
import com.cmcm.cloud.sync.TransferListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUrlRequest {

    private CloudAccount account;
    boolean paused = false;

    public DownloadUrlRequest(CloudAccount account) {
        this.account = account;
    }


    /**
     * Parse the download url response.
     * @param data json data
     * @param serverKeys pictures that receive the download urls
     * @return error code
     * @throws JSONException
     */
    int parseDownloadUrlResponse(String data, List<Picture> serverKeys) throws JSONException {
        // getInt throws JSONException if error is missing or not numeric, and DownloadUrlCallback
        // turns that into -200115.
        JSONObject object = new JSONObject(data);
        int code = object.getInt("error");
        JSONArray dataMessage;
        if (code != 0) {
            LogUtils.logWarn(LogModule.restore, "analyzeRequestDownloadURLData error,code=" + code);
            // Non-zero server codes go through the download table, so 8 becomes -300108 and no
            // picture is touched.
            return CloudErrorMapper.mapDownloadError(code);
        }

        dataMessage = object.optJSONArray("data");
        if (dataMessage == null || dataMessage.length() <= 0) {
            LogUtils.logWarn(LogModule.restore, "analyzeRequestDownloadURLData error,data is null");
            // An absent or empty data array alongside error 0 is treated as a malformed reply.
            return -200115;
        }

        for (int i = 0; i < dataMessage.length(); i++) {
            JSONObject json = (JSONObject) dataMessage.get(i);
            String key = json.optString("key");
            // Entries without a key cannot be matched to a picture and are ignored.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String host = json.optString("host");
            String commParams = json.optString("comm_params");
            String downloadUrl = json.optString("raw");
            String originThumbnailUrl = json.optString("l");
            String thumbnailUrl = json.optString("s");

            // Linear search on the key held in getDescription. Only the first picture with that
            // key is updated; duplicates later in the list keep their old URLs.
            for (int j = 0; j < serverKeys.size(); j++) {
                Picture cloudPicture = serverKeys.get(j);
                if (key.equals(cloudPicture.getDescription())) {
                    // Each URL is host, then the path, then the shared query params. The raw, l
                    // and s paths go into cloud URL, title and thumbnail URL respectively.
                    cloudPicture.setCloudUrl(host + downloadUrl + commParams);
                    cloudPicture.setTitle(host + originThumbnailUrl + commParams);
                    cloudPicture.setThumbnailUrl(host + thumbnailUrl + commParams);
                    break;
                }
            }
        }
        // Reports success even when no entry matched any picture.
        return 0;
    }

    public int requestDownload(FileTask fileTask, TransferListener listener) {
        FileProcessor processor = new FileProcessor(account);
        // A new FileProcessor is made per call and handed to the listener, so a pause stops this
        // particular transfer.
        return processor.downloadFile(fileTask, new DownloadUrlRequestListener(this, listener, processor));
    }

    public int requestDownloadUrls(List<Picture> serverKeys, QueryCallback callback) {
        JSONArray array = new JSONArray();
        // Pictures without a key are logged and left out of the request. They still stay in the
        // list handed to the callback.
        for (Picture mediaFileInfo : serverKeys) {
            if (!TextUtils.isEmpty(mediaFileInfo.getDescription())) {
                array.put(mediaFileInfo.getDescription());
            } else {
                LogUtils.logWarn(LogModule.restore, "picture serverUniqueKey is null,path=" + mediaFileInfo.getTags());
            }
        }
        if (array.length() == 0) {
            // Nothing to request, so the method returns without a network call or callback.
            return -100100;
        }

        String token = account.getPassword();
        String userId = account.getUserName();
        String timestamp = Long.toString(System.currentTimeMillis());
        String serverDeleteKeys = array.toString();
        // The checksum covers the JSON key list, user name, password, signing key and timestamp,
        // concatenated in that order. For keys ["a"], the input starts with ["a"] followed by
        // those values.
        long sign = ByteUtils.checksum((serverDeleteKeys + userId + token + CloudConfig.signKey + timestamp).getBytes());
        RequestParams params = RequestParams.create();
        params.add("list", serverDeleteKeys);
        params = CloudErrorMapper.addCommonParams(account, params, sign, timestamp);
        List headers = params.getParams();
        FileProcessor processor = new FileProcessor(account);
        DownloadUrlCallback handler = new DownloadUrlCallback(this, serverKeys);
        // The result is read from the handler right after this call returns. It is whatever
        // onResult stored by then, or -1 if onResult was not called.
        processor.postData(PictureUrls.DOWNLOAD_URL, headers, 0, handler);
        if (callback != null) {
            // The callback receives the same list that was passed in, with URLs filled for the
            // keys that matched.
            callback.onResult(handler.getResultCode(), handler.getPictures());
        }
        return handler.getResultCode();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
