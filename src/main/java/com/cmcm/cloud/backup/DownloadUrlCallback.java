/*
 * Collects the outcome of one download-URL POST. It decodes the response body as UTF-8 text and
 * hands it to DownloadUrlRequest.parseDownloadUrlResponse, which writes URLs into the held
 * pictures and returns a code that is kept here. The owner reads getResultCode and getPictures
 * after postData returns.
 */
package com.cmcm.cloud.backup;

import android.text.TextUtils;

import com.cmcm.cloud.common.util.ByteUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.infoc.CloudErrorInfoReport;
import com.cmcm.cloud.net.transfer.response.HttpResponseBody;
import com.cmcm.cloud.transfer.task.UploadCallback;

import java.util.List;

import org.json.JSONException;

class DownloadUrlCallback implements UploadCallback {

    final DownloadUrlRequest owner;
    private List<Picture> pictures;
    /**
     * Stays -1 until onResult runs. After that it holds the parse result, -200116 for an empty
     * body, or -200115 for JSON that fails to parse.
     */
    private int resultCode;

    public DownloadUrlCallback(DownloadUrlRequest owner, List<Picture> pictures) {
        this.owner = owner;
        this.resultCode = -1;
        this.pictures = pictures;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    @Override
    public void onResult(int errorCode, HttpResponseBody responseBody) {
        byte[] data = responseBody.getData();
        // Every branch below replaces this value, so the transport code itself ends up only in the
        // error report.
        resultCode = errorCode;
        if (data != null && data.length > 0) {
            String downloadUrlsErrorMessage = ByteUtils.bytesToString(data, "UTF-8");
            if (TextUtils.isEmpty(downloadUrlsErrorMessage)) {
                resultCode = -200116;
            } else {
                try {
                    // Returns 0 on success or a mapped server error. Matching pictures are updated
                    // in place, so getPictures reflects the new URLs.
                    resultCode = owner.parseDownloadUrlResponse(downloadUrlsErrorMessage, pictures);
                } catch (JSONException e) {
                    LogUtils.logWarn(LogModule.restore, LogUtils.formatException(e));
                    resultCode = -200115;
                    new CloudErrorInfoReport().setOpType(2)
                            .setCategory(12)
                            .setErrCode(errorCode)
                            .setErrInfo("RequestDownloadUrlCallback.onTransferEnd() : " + e.getMessage())
                            .report();
                }
            }
        } else {
            resultCode = -200116;
        }
    }

    @Override
    public void onStart() {

    }

    public int getResultCode() {
        return resultCode;
    }
}
