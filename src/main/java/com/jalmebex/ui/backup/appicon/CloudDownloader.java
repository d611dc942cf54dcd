package com.jalmebex.ui.backup.appicon;

import com.jalmebex.util.net.HttpRequests;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

public class CloudDownloader {
    /**
     * Fetches URL s with GET and writes the gunzipped body to path s2. Returns false on any
     * exception, which is only printed.
     */
    static boolean download(final String s, final String s2) {
        LogUtils.logDebug(LogModule.alone, "foldermap, download " + s);
        boolean b;
        try {
            HttpRequests.request(s, "GET", null, new GzipFileHandler(s2));
            b = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            b = false;
        }
        return b;
    }
}
