/*
 * Singleton that downloads a push message's payload into a temporary ".tmp" file, then renames it
 * to the final path chosen by the PushDelegate once the download reports success. startDownload
 * stores the config and message in fields, records the attempt time in PushSettings and starts a
 * Downloader with this object as the listener. onProgress reads those same fields, so it acts only
 * on callbacks that arrive while they are still set. A separate list of message sources, kept
 * unique by id, serves addItem and findItemById. Files live in a "commonmsg" folder under the
 * app's data directory.
 */
package com.cmcm.cloud.push.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.cmcm.cloud.common.util.FileTransfer;
import com.cmcm.cloud.push.PushManager;
import com.cmcm.cloud.push.PushSettings;
import com.cmcm.cloud.push.constants.PushConstants;
import com.cmcm.cloud.push.message.PushDelegate;
import com.cmcm.cloud.push.message.PushMessageSource;
import com.cmcm.cloud.push.util.TelephonyUtils;
import com.cmcm.cloud.push.http.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadManager implements com.cmcm.cloud.push.http.DownloadListener {

    /**
     * Holds DownloadEntry objects; addItem keeps their ids unique and positive.
     */
    private ArrayList tasks = new ArrayList();
    private Handler handler = null;
    private String msgDir = null;
    private static final Object lock = new Object();

    private List list = null;

    private com.cmcm.cloud.push.message.PushConfig downloadInfo = null;
    private PushMessageSource currentItem = null;

    private static DownloadManager instance = null;

    /**
     * 4 × 3600 × 1000 = 14,400,000 ms, which is four hours.
     */
    private final long cacheDurationMs = 4 * 3600 * 1000;
    private final String msgDirName = "commonmsg";

    /**
     * Returns null while no instance exists and no context is given. The first non-null context
     * creates the instance, and later contexts are ignored.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null && context != null)
            instance = new DownloadManager(context);

        return instance;
    }

    /**
     * Returns null for a null context, empty msgId, action type of 0 or less, no message
     * directory, or a delegate that yields no path. Otherwise the result is the delegate's path
     * plus ".tmp". For example, a delegate path ".../abc" gives ".../abc.tmp".
     */
    private String buildDownloadPath(Context contenxt, String msgId, int pushActionType) {
        String downloadPath = null;
        if (contenxt == null || TextUtils.isEmpty(msgId) || pushActionType <= 0)
            return downloadPath;
        DownloadManager instance = DownloadManager.getInstance(contenxt);
        if (instance == null)
            return downloadPath;
        String dir = instance.getMsgDir(contenxt);
        if (dir == null)
            return downloadPath;
        downloadPath = dir + msgId;
        if (TextUtils.isEmpty(downloadPath))
            return null;
        FileTransfer.preparePath(downloadPath);
        PushDelegate logger = PushManager.getLogger();
        // The directory-plus-msgId path is used only for preparePath. The returned path comes from
        // the delegate, so it matches the rename target in onProgress except for the suffix.
        downloadPath = null;
        if (logger != null)
            downloadPath = logger.buildFilePath(contenxt, msgId, pushActionType);
        if (downloadPath != null)
            downloadPath = downloadPath + ".tmp";

        return downloadPath;
    }

    private DownloadManager(Context contenxt) {
        initMsgDir(contenxt);
    }

    /**
     * Builds dataDir + "/commonmsg/" with a trailing separator, so a msgId can be appended
     * directly. If the package lookup fails, msgDir stays null and getMsgDir tries again on its
     * next call.
     */
    private void initMsgDir(Context context) {
        if (context == null)
            return;
        final PackageManager packageManager = context.getPackageManager();
        try {
            msgDir = packageManager.getApplicationInfo(context.getPackageName(), 0).dataDir
                    + File.separator + msgDirName + File.separator;
            File newFolder = new File(msgDir);
            newFolder.mkdirs();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by id; a negative id returns null at once. Id 0 is searched here, but addItem
     * never stores it, so it finds nothing.
     */
    public PushMessageSource findItemById(int id) {
        PushMessageSource item = null;
        if (id < 0)
            return item;

        DownloadEntry taskEntry = null;

        if (item == null) {
            Iterator<DownloadEntry> entries = tasks.iterator();
            while (entries.hasNext()) {
                DownloadEntry entry = entries.next();
                if (entry.id == id) {
                    taskEntry = entry;
                    item = taskEntry.item;
                    break;
                }
            }
        }

        // If the matching entry has no source but does have a class name, a fresh instance is
        // built through its no-argument constructor. Any reflection failure is printed and null is
        // returned.
        if (item == null && taskEntry != null && taskEntry.item == null && taskEntry.className != null
                && taskEntry.className.length() > 0) {
            try {
                item = (PushMessageSource) Class.forName(taskEntry.className).getConstructor()
                        .newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return item;
    }

    /**
     * Only stage 3, the end of a download, is handled. Other stages, and any callback after
     * startDownload has cleared the fields, fall through with no effect.
     */
    @Override
    public void onProgress(int stage, int state, int param, Object ext) {
        if (currentItem != null && downloadInfo != null) {

            if (stage == 3) {
                // download end
                if (state != 1000) {
                    // On failure the partial ".tmp" file is deleted, so no half-written payload is
                    // left behind.
                    PushLog.getInstance().log("com.cmcm.cloud.push download fail, error code:" + state);
                    try {
                        String downloadFilePath = buildDownloadPath(PushManager.getInstance().getContext(), currentItem.getPayload(), downloadInfo.getAction());
                        if (TextUtils.isEmpty(downloadFilePath) == false) {
                            File fp = new File(downloadFilePath);
                            if (fp != null && fp.isFile()) {
                                fp.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                }
                else {
                    PushLog.getInstance().log("com.cmcm.cloud.push download success.");
                    // success
                    String downloadFilePath = buildDownloadPath(PushManager.getInstance().getContext(), currentItem.getPayload(), downloadInfo.getAction());
                    String filePath = "";
                    PushDelegate logger = PushManager.getLogger();
                    if (logger != null) {
                        filePath = logger.buildFilePath(PushManager.getInstance().getContext(), currentItem.getPayload(), downloadInfo.getAction());
                    }
                    if (TextUtils.isEmpty(downloadFilePath)
                            || TextUtils.isEmpty(filePath)) {
                        return;
                    }

                    // rename
                    try {
                        File downloadFile = new File(downloadFilePath);
                        File targetFile = new File(filePath);
                        if (downloadFile == null || targetFile == null) {
                            return;
                        }
                        // The old target is removed first because File.renameTo can fail when the
                        // destination already exists.
                        targetFile.delete();
                        if (downloadFile.renameTo(targetFile)) {
                            PushLog.getInstance().log("com.cmcm.cloud.push file rename success.");
                            // reset last download attempt time
                            PushSettings setting = PushSettings.getInstance(PushManager.getInstance().getContext());
                            // Zero clears the attempt time that startDownload wrote, marking the
                            // last download as completed.
                            if (setting != null)
                                setting.putLong("push_last_download_try_ms", 0L);
                            // logger cannot be null here: without it filePath would have stayed
                            // empty, and that case returned above.
                            logger.applySetting(downloadInfo.getAction(), downloadInfo.getValue(PushConstants.pushVersion));
                            // The push id is parsed with -1 as the fallback and narrowed to int.
                            // Only positive results are passed to queryInt; for example, "42"
                            // calls queryInt(42).
                            int tmpId = (int) TelephonyUtils.parseLong(downloadInfo.getPushId(), -1L);
                            if (tmpId > 0)
                                logger.queryInt(tmpId);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return;

                }
            }

            return;
        }


    }

    /**
     * Returns false for a null item, an id of 0 or less, or an id already present. On a duplicate
     * id the earlier entry is kept, and the new one is dropped.
     */
    public synchronized boolean addItem(PushMessageSource item, int id) {
        if (item == null || id <= 0)
            return false;

        boolean bRet = true;
        DownloadEntry entry = new DownloadEntry(this, item, id, -1);
        Iterator<DownloadEntry> entries = tasks.iterator();
        while (entries.hasNext()) {
            DownloadEntry tmpEntry = entries.next();
            if (tmpEntry.id == id) {
                bRet = false;
                break;
            }
        }
        if (bRet) {
            tasks.add(entry);
        }

        return bRet;
    }

    /**
     * Requires a positive channel and action and a non-null message. The URL, MD5 and temporary
     * path must also be non-empty, or the fields are reset and false is returned. The result is
     * whatever Downloader.execute returns.
     */
    public synchronized boolean startDownload(com.cmcm.cloud.push.message.PushConfig pushConfig, PushMessageSource pushMessage) {
        boolean bRet = false;

        if (pushConfig == null || pushConfig.getChannel() <= 0 || pushConfig.getAction() <= 0 || pushMessage == null) {
            return bRet;
        }
        downloadInfo = pushConfig;
        currentItem = pushMessage;
        String url = downloadInfo.getValue(PushConstants.url);
        String md5 = downloadInfo.getValue(PushConstants.md5);
        String pathStr = buildDownloadPath(PushManager.getInstance().getContext(), currentItem.getPayload(), pushConfig.getAction());
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5) || TextUtils.isEmpty(pathStr)) {
            PushLog.getInstance().log("download param error.");
            downloadInfo = null;
            currentItem = null;
            return false;
        }
        PushLog.getInstance().log("url:" + url);
        PushLog.getInstance().log("md5:" + md5);
        PushLog.getInstance().log("path:" + pathStr);

        // save download time
        PushSettings setting = PushSettings.getInstance(PushManager.getInstance().getContext());
        // Recorded before the download starts; a successful rename in onProgress sets it back to
        // 0.
        if (setting != null)
            setting.putLong("push_last_download_try_ms", System.currentTimeMillis());


        bRet = new Downloader().execute(url, pathStr, this, md5);

        // Clearing the fields here means later onProgress calls do nothing. Only callbacks made
        // while execute is still running find them set.
        downloadInfo = null;
        currentItem = null;

        return bRet;
    }

    /**
     * Retries directory setup lazily when the constructor's attempt left msgDir null.
     */
    public String getMsgDir(Context context) {
        if (msgDir == null && context != null)
            initMsgDir(context);
        return msgDir;
    }

}
