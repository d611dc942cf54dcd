/*
 * Downloads the cloud folder-map files into the app cache directory and reads the map's version
 * number. Both downloads add a seconds timestamp to the configured URL. The folder map itself is
 * written to the path getFolderMapPath returns.
 */
package com.jalmebex.ui.backup.appicon;

import android.text.TextUtils;
import android.util.Log;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.cloud.common.CloudConfig;
import com.jalmebex.util.storage.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FolderMapCache {
    private static final String cacheDir = StorageUtils.getCacheDir(QuickApp.getInstance()).getAbsolutePath();

    /**
     * Returns -1 when the download fails, when the file is missing or larger than 5120 bytes, when
     * no "version" line appears before an empty line or the end of the file, or when the value
     * does not parse as an int.
     */
    public static int getFolderMapVersion() {
        String versionPath = cacheDir + "/foldermap_version";
        if (!CloudDownloader.download(withTimestamp(CloudConfig.getInstance().getFolderMapVersionUrl()), versionPath)) {
            return -1;
        }
        File file = new File(versionPath);
        if (!file.exists()) {
            return -1;
        }
        if (((int) file.length()) > 5120) {
            Log.e("CloudFile", "version file too big, " + file.length());
            return -1;
        }
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(versionPath))) {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (TextUtils.isEmpty(readLine)) {
                    return -1;
                }
                String[] parseKeyValue = parseKeyValue(readLine);
                if (parseKeyValue[0].equals("version")) {
                    return Integer.parseInt(parseKeyValue[1]);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return -1;
    }

    /**
     * Splits at the first '=' and returns ["", ""] when it is missing, first or last. "version=12"
     * gives ["version", "12"] and "version=" gives empty strings.
     */
    private static String[] parseKeyValue(String line) {
        String[] keyValue = new String[]{"", ""};
        int indexOf = line.indexOf('=');
        if (indexOf > 0 && indexOf < line.length() - 1) {
            keyValue[0] = line.substring(0, indexOf);
            keyValue[1] = line.substring(indexOf + 1);
        }
        return keyValue;
    }

    /**
     * Appends whole seconds since the epoch; for example 5,999 ms gives time_stamp=5.
     */
    private static String withTimestamp(String url) {
        return url + "?time_stamp=" + (System.currentTimeMillis() / 1000);
    }

    /**
     * Returns whatever CloudDownloader.download reports for fetching the folder map into
     * getFolderMapPath.
     */
    public static boolean needsUpdate() {
        String folderMapPath = getFolderMapPath();
        return CloudDownloader.download(withTimestamp(CloudConfig.getInstance().getFolderMapUrl()), folderMapPath);
    }

    public static String getFolderMapPath() {
        return cacheDir + "/foldermap_cloud";
    }
}
