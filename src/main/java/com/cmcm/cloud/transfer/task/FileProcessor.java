/*
 * Runs the cloud transfers for one account: downloading a FileTask to a local path, uploading an
 * UploadItem's file as a raw stream, and posting name/value lists, all through one
 * HttpRequestSender and each returning an int code where 0 counts as success. After a failure,
 * uploads and posts retry once by swapping the URL host for a cached IP and sending the original
 * host in a Host header. The cached IPs are refreshed after successes at most every 30 minutes.
 * Uploads also retry on an alternate domain and record that in the shared
 * TransferFlags.ipFallbackActive.
 */
package com.cmcm.cloud.transfer.task;

import android.text.TextUtils;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.http.BackupEndpoints;
import com.cmcm.cloud.http.HttpClientProvider;
import com.cmcm.cloud.http.HttpImplType;
import com.cmcm.cloud.http.HttpMethod;
import com.cmcm.cloud.http.HttpRequestSender;
import com.cmcm.cloud.http.HttpTransport;
import com.cmcm.cloud.io.FileStream;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.net.cache.IpCacheConfig;
import com.cmcm.cloud.transfer.TransferFlags;
import com.cmcm.cloud.network.transfer.account.CloudAccount;
import com.cmcm.cloud.net.request.FileTransportRequest;
import com.cmcm.cloud.net.request.HttpRequest;
import com.cmcm.cloud.net.request.RawRequest;
import com.cmcm.cloud.net.transfer.response.HttpResponseBody;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.common.util.FileTransfer;
import com.cmcm.cloud.common.util.NetUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cloud file transfer, for upload files, download file and process the cloud request.
 */
public class FileProcessor {
    /**
     * Made once in the constructor and shared by every download, upload and post of this instance.
     */
    private final HttpRequestSender httpClient;

    /**
     * Package-private so the progress listeners can read them. This class only ever sets them to
     * true, so after stopUpload or stopDownload every later transfer on this instance is cancelled
     * at its first progress update.
     */
    boolean stopAllUpload = false;
    boolean stopAllDownload = false;
    /**
     * Pixel width and height sent as headers when a download's type is 1.
     */
    private final int thumbnailSize = 320;

    /**
     * The account is only checked for null and is not stored.
     */
    public FileProcessor(CloudAccount accountInfo) {
        if (accountInfo == null) {
            throw new IllegalArgumentException("Context and IAccountInfo cannnot be null");
        }

        httpClient = HttpClientProvider.create(HttpImplType.HttpClient);
    }

    /**
     * Returns null instead of throwing when the file cannot be opened, and callers turn null into
     * -100400. The stream is sized to the file's current length.
     */
    private InputStream openStream(File file) {
        FileStream inputStream = null;
        try {
            inputStream = new FileStream(file, file.length());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtils.logWarn(LogModule.network, "getInputStream  FileNotFoundException " + LogUtils.formatException(e));
        }
        return inputStream;
    }

    /**
     * Replaces the primary backup domain with the alternate one wherever it occurs in the URL. A
     * null or empty URL becomes an empty string, and a URL without the primary domain comes back
     * unchanged.
     */
    private String rewriteUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        return url.replace(BackupEndpoints.cmbackupDomain, BackupEndpoints.cmbackupKsDomain);
    }

    // the cached IP is refreshed after a successful request at most every 30 minutes
    private boolean shouldRefreshIp(long lastCheckTime, int resultCode, String url) {
        // True only after a success, when more than 1800000 ms have passed and
        // BackupEndpoints.isValidHost rejects the URL. For example, a check made 20 minutes ago
        // gives false and one made 31 minutes ago gives true.
        return resultCode == 0
                && System.currentTimeMillis() - lastCheckTime > 1800000L
                && !BackupEndpoints.isValidHost(url);
    }

    /**
     * Rejects an empty cached IP, and also the case where NetworkUtil reports network type 0; the
     * reason is logged at debug level.
     */
    private boolean canUseIpCache(String ipCache) {
        if (TextUtils.isEmpty(ipCache)) {
            LogUtils.logDebug(LogModule.network, "不使用IP缓存方案,原因:IP is null");
            return false;
        } else if (NetworkUtil.getNetworkType(AppContext.getContext()) == 0) {
            LogUtils.logDebug(LogModule.network, "不使用IP缓存方案,原因:没网络");
            return false;
        }
        return true;
    }

    /**
     * Downloads fileInfo's URL to its local path and returns the result. It returns -100100
     * without any listener call when fileInfo is null or its URL or local path is empty. Otherwise
     * the listener gets onStart before the request and onFinish with the same code after it.
     */
    public int downloadFile(FileTask fileInfo, DownloadListener downloadListener) {
        int resultCode;
        if (fileInfo != null && !TextUtils.isEmpty(fileInfo.getUrl()) && !TextUtils.isEmpty(fileInfo.getLocalPath())) {
            LogUtils.logInfo(LogModule.network, "KFileProcessor,download path=" + fileInfo.getLocalPath() + " size=" + fileInfo.getSize());

            String url = fileInfo.getUrl();
            String localPath = fileInfo.getLocalPath();

            HttpResponseBody responseBody = new HttpResponseBody(1);
            FileTransportRequest req = new FileTransportRequest();
            req.setLocalPath(localPath);
            // The progress listener holds the request so that it can cancel it after stopDownload.
            req.setProgressListener(new DownloadProgressListener(FileProcessor.this,
                    downloadListener, fileInfo, req));
            HttpRequest request = httpClient.createRequest(req, HttpMethod.GET);
            request.setUrl(url);
            request.setFileSize(fileInfo.getSize());

            if (downloadListener != null) {
                downloadListener.onStart(fileInfo);
            }

            // Type 1 adds these image headers with thumbnailSize as both width and height; other
            // types send none.
            if (fileInfo.getType() == 1) {
                request.addHeader("Img-Type", "4");
                request.addHeader("Width", thumbnailSize + "");
                request.addHeader("Height", thumbnailSize + "");
            }

            resultCode = httpClient.executeRequest(request, responseBody);

            // On failure, a partly written file at localPath is deleted. On success, the MD5 is
            // taken from the Sign-Md5 response header.
            if (resultCode != 0) {
                File tempFile = new File(localPath);
                if (tempFile.exists()) {
                    LogUtils.logDebug(LogModule.network, "downloadFile : download failed , delete tmp file " + localPath);
                    tempFile.delete();
                }
            } else {
                //获取文件md5
                Map headerMap = responseBody.getHeaders();
                fileInfo.setMd5((String) headerMap.get("Sign-Md5"));
            }

            if (downloadListener != null) {
                downloadListener.onFinish(fileInfo, resultCode);
            }
        } else {
            resultCode = -100100;
            LogUtils.logWarn(LogModule.network, "downloadFile  resultCode=" + resultCode);
        }

        return resultCode;
    }

    /**
     * Uploads the item's file to its remote path. It returns -100100 when the item, remote path,
     * MD5 or file path is empty, and -100400 when the file is missing or empty; neither case calls
     * the listener. A failed first attempt other than -100108 is retried once on the alternate
     * domain.
     */
    public int uploadFile(UploadItem uploadItem, UploadListener uploadFileListener) {
        int resultCode = -100400;

        if (uploadItem != null && !TextUtils.isEmpty(uploadItem.getRemotePath()) &&
                !TextUtils.isEmpty(uploadItem.getMd5()) && !TextUtils.isEmpty(uploadItem.getFilePath())) {

            File file = new File(uploadItem.getFilePath());
            if (file.exists() && file.length() != 0) {
                if (uploadFileListener != null) {
                    uploadFileListener.onStart(uploadItem);
                }

                String remotePath = uploadItem.getRemotePath();

                // After an earlier upload succeeded on the alternate domain, this one starts
                // there, and the item keeps the rewritten path.
                if (TransferFlags.ipFallbackActive) {
                    remotePath = rewriteUrl(remotePath);
                    uploadItem.setRemotePath(remotePath);
                }

                resultCode = doUploadFile(uploadItem, file, uploadFileListener);

                // No retry when already on the alternate domain, since rewriting would give the
                // same URL. remotePath here is still the primary path, and a successful retry
                // switches later uploads to the alternate domain.
                if (resultCode != 0
                        && resultCode != -100108
                        && !TransferFlags.ipFallbackActive) {
                    // The item keeps the alternate path even if this retry fails.
                    uploadItem.setRemotePath(rewriteUrl(remotePath));
                    resultCode = doUploadFile(uploadItem, file, uploadFileListener);
                    if (resultCode == 0) {
                        TransferFlags.ipFallbackActive = true;
                    }
                }

                if (uploadFileListener != null) {
                    // Only when a listener is present, a file that FileTransfer.isFileValid
                    // rejects after the upload is reported as -100400, and that code is also
                    // returned.
                    if (!FileTransfer.isFileValid(uploadItem.getFilePath())) {
                        resultCode = -100400;
                    }
                    uploadFileListener.onFinish(uploadItem, resultCode);
                }
                // Any failure sends later uploads back to the primary domain. For example, a retry
                // success followed by a later failure starts the next upload on the primary
                // domain.
                if (resultCode != 0 && TransferFlags.ipFallbackActive) {
                    TransferFlags.ipFallbackActive = false;
                }
            } else {
                LogUtils.logWarn(LogModule.network, "uploadFile  file is null resultCode=" + resultCode + " " + file.getAbsolutePath());
            }
        } else {
            resultCode = -100100;
            LogUtils.logWarn(LogModule.network, "uploadFile  file is null resultCode=-100400");
        }

        return resultCode;
    }

    /**
     * Sends the file as a raw request body to the item's remote path and returns the result, or
     * -100400 when the file cannot be opened. After a success it may refresh the transfer IP
     * cache. After a failure other than -100108 it tries once more against the cached IP.
     */
    public int doUploadFile(UploadItem uploadItem, File file, UploadListener uploadFileListener) {
        LogUtils.logInfo(LogModule.network, "KFileProcessor,upload path=" + uploadItem.getFilePath() +
                " size=" + uploadItem.getSize());

        HttpResponseBody responseBody = new HttpResponseBody(1);
        String remotePath = uploadItem.getRemotePath();
        RawRequest req = new RawRequest(remotePath, null);
        req.setContentLength(file.length());
        req.setBody("");

        InputStream inputStream = openStream(file);
        if (inputStream == null) {
            return -100400;
        }
        req.setStream(inputStream);
        // The listener holds req so that stopUpload can cancel this send or its retry.
        req.setProgressListener(new UploadProgressListener(FileProcessor.this,
                uploadFileListener, uploadItem, req));
        // SSL verification is set with a static call on HttpTransport, so it is set again before
        // each send.
        HttpTransport.setSslVerify(true);
        int resultCode = httpClient.send(req, responseBody);
        // Uses the transfer check time and cache, which are kept apart from the ones postData
        // uses.
        long checkTime = IpCacheConfig.getInstance().getTransferCheckTime();
        if (shouldRefreshIp(checkTime, resultCode, remotePath)) {
            String ip = NetUtil.resolveIp(remotePath);
            if (!TextUtils.isEmpty(ip)) {
                IpCacheConfig.getInstance().setTransferCache(ip);
            }
            // The check time is updated even when no IP was resolved, so a failed lookup is not
            // tried again for another 30 minutes.
            IpCacheConfig.getInstance().setTransferCheckTime(System.currentTimeMillis());
        }
        if (resultCode != 0
                && resultCode != -100108) {
            String ip = IpCacheConfig.getInstance().getTransferCache();
            if (canUseIpCache(ip)) {
                String host = NetUtil.extractHost(remotePath);
                if (!TextUtils.isEmpty(host)) {
                    // A new stream is opened because the first send may have used up the original
                    // one.
                    InputStream retryStream = openStream(file);
                    if (retryStream == null) {
                        return -100400;
                    }
                    req.setStream(retryStream);
                    // String replace swaps every occurrence of the host text for the IP, and the
                    // Host header gives the server the original name.
                    req.setUrl(remotePath.replace(host, ip));
                    HttpTransport.setSslVerify(true);
                    req.addHeader("Host", host);
                    resultCode = httpClient.send(req, responseBody);
                    LogUtils.logInfo(LogModule.network, "IP Cache直接连接,resultCode=" + resultCode + ",host=" + host + ",ip=" + ip);
                }
            }
        }
        return resultCode;
    }

    /**
     * Posts the name/value list to url and returns the result. It returns -100100 without any
     * callback when data is null or empty, url is empty, or responseType is not valid. The
     * callback gets onStart before sending and onResult with the final code after any retry.
     */
    public int postData(String url, List data, int responseType, UploadCallback callback) {
        int resultCode = -100100;
        LogUtils.logInfo(LogModule.network, "KFileProcessor,url=" + url);

        if (data == null || data.size() == 0 || TextUtils.isEmpty(url) ||
                !HttpResponseBody.isValid(responseType)) {
            return resultCode;
        }

        HttpResponseBody responseBody = new HttpResponseBody(responseType);
        if (callback != null) {
            callback.onStart();
        }
        HttpTransport.setSslVerify(true);
        resultCode = httpClient.postWithList(url, data, responseBody);
        // Follows the same refresh-then-retry steps as doUploadFile, but with the general IP cache
        // and check time.
        long checkTime = IpCacheConfig.getInstance().getIpCheckTime();
        if (shouldRefreshIp(checkTime, resultCode, url)) {
            String ip = NetUtil.resolveIp(url);
            if (!TextUtils.isEmpty(ip)) {
                IpCacheConfig.getInstance().setIpCache(ip);
            }
            IpCacheConfig.getInstance().setIpCheckTime(System.currentTimeMillis());
        }
        if (resultCode != 0
                && resultCode != -100108) {
            String ip = IpCacheConfig.getInstance().getIpCache();
            if (canUseIpCache(ip)) {
                String host = NetUtil.extractHost(url);
                if (!TextUtils.isEmpty(host)) {
                    String newUrl = url.replace(host, ip);
                    HttpTransport.setSslVerify(true);
                    Map headerMap = new HashMap();
                    headerMap.put("Host", host);
                    // The retry sends the same list to the IP-based URL with the original host as
                    // a header, and passes the same responseBody again.
                    resultCode = httpClient.postWithMapAndList(newUrl, headerMap, data, responseBody);
                    LogUtils.logInfo(LogModule.network, "IP Cache直接连接,resultCode=" + resultCode + ",host=" + host + ",ip=" + ip);
                }
            }
        }
        if (callback != null) {
            callback.onResult(resultCode, responseBody);
        }
        // Any failed post clears the shared TransferFlags.stopAll flag.
        if (resultCode != 0) {
            if (TransferFlags.stopAll) {
                TransferFlags.stopAll = false;
            }
        }
        return resultCode;
    }

    /**
     * Takes effect through UploadProgressListener at the next progress update of a running upload,
     * and applies to every later upload on this instance.
     */
    public void stopUpload() {
        stopAllUpload = true;
    }

    public void stopDownload() {
        stopAllDownload = true;
    }
}
