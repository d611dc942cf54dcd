package com.jalmebex.ui.backup.appicon;

import com.jalmebex.util.net.HttpRequests;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

public class CloudDownloader {
    /**
     * Fetches url with GET and writes the gunzipped body to savePath. Returns false on any
     * exception, which is only printed.
     */
    static boolean download(final String url, final String savePath) {
        LogUtils.logDebug(LogModule.alone, "foldermap, download " + url);
        boolean downloaded;
        try {
            HttpRequests.request(url, "GET", null, new GzipFileHandler(savePath));
            downloaded = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            downloaded = false;
        }
        return downloaded;
    }
}
