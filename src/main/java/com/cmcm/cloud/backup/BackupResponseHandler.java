/*
 * Turns the reply to a backup request into a result code for BackupManager.upload. Parsing is
 * delegated to BackupManager.parseBackupResponse, which also updates the held pictures in place.
 * An empty body or empty text gives -200116, and unparseable JSON gives -200115, which is also
 * reported. Otherwise the parsed code is kept. The transport code passed to onResult is
 * overwritten in every branch.
 */
package com.cmcm.cloud.backup;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;

import com.cmcm.cloud.common.util.ByteUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.infoc.CloudErrorInfoReport;
import com.cmcm.cloud.net.transfer.response.HttpResponseBody;
import com.cmcm.cloud.transfer.task.UploadCallback;

class BackupResponseHandler implements UploadCallback {
    public BackupResponseHandler(BackupManager manager, List pictures) {
        owner = manager;
        // Stays -1 until onResult runs, which lets the caller tell that no reply was handled.
        resultCode = -1;
        this.pictures = pictures;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public void onResult(int resultCode, HttpResponseBody output) {
        this.resultCode = resultCode;
        byte data[] = output.getData();
        if (data == null || data.length <= 0) {
            this.resultCode = -200116;
        } else {
            String json = ByteUtils.bytesToString(data, "UTF-8");
            if (TextUtils.isEmpty(json)) {
                this.resultCode = -200116;
            } else {
                try {
                    // If parsing throws partway through, pictures already processed keep their new
                    // status even though the result becomes -200115.
                    this.resultCode = owner.parseBackupResponse(json, pictures);
                } catch (JSONException e) {
                    this.resultCode = -200115;
                    CloudErrorInfoReport cloudErrorInfoReport = (CloudErrorInfoReport) new CloudErrorInfoReport().setOpType((byte) 1).setCategory((byte) 12).setErrCode(this.resultCode);
                    cloudErrorInfoReport.setErrInfo("formatApplyBackupResult() : " + e.getMessage());
                    cloudErrorInfoReport.report();
                    LogUtils.logWarn(LogModule.network, String.format("onTransferEnd %s", LogUtils.formatException(e)));
                }
            }
        }

    }

    public List getPictures() {
        return pictures;
    }

    @Override
    public void onStart() {
    }

    private List pictures;
    private int resultCode;
    final BackupManager owner;
}
