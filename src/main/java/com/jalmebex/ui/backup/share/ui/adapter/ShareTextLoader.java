/*
 * Fetches the share texts. loadShareText builds a language-specific URL, keeps it in the static
 * url field and starts a ShareLoadRunnable thread. That thread's ShareJsonCallback reads the body
 * with readAllBytes and, on a failed status, calls resetShareConfig.
 */
package com.jalmebex.ui.backup.share.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.jalmebex.util.net.CancelableCallback;
import com.cmcm.cloud.config.QuickPicPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import com.cmcm.cloud.cache.ServerChoice;

public class ShareTextLoader {
    /**
     * Shared by every instance and read by ShareLoadRunnable at the moment its thread runs.
     */
    static String url = "";
    private static Object lock = new Object();
    private Context context;
    CancelableCallback loadCallback = new ShareLoadCallback(this);
    String defaultSocialText = "";
    String defaultNormalText = "";

    public ShareTextLoader(Context context) {
        this.context = context;
    }

    /**
     * Reads in 1024-byte chunks until read returns -1, then closes the stream and returns
     * everything read. An empty stream gives an empty array.
     */
    public static byte[] readAllBytes(InputStream input) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        while (true) {
            int readLen = input.read(data);
            if (readLen == -1) {
                break;
            }
            byteArrayOutputStream.write(data, 0, readLen);
        }
        input.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Writing "0" as the random number makes the next response draw a new one.
     */
    public static void resetShareConfig() {
        QuickPicPreferences.getInstance().setCloudSocialTxt("");
        QuickPicPreferences.getInstance().setCloudImTxt("");
        QuickPicPreferences.getInstance().setCloudSocialTxtId(0);
        QuickPicPreferences.getInstance().setCloudImTxtId(0);
        QuickPicPreferences.getInstance().setCloudRandomNum("0");
    }

    public void loadShareText() {
        // Falls back to "en" when the locale is null or reading it throws.
        String language = "en";
        try {
            Locale locale = this.context.getResources().getConfiguration().locale;
            if (locale != null) {
                language = locale.getLanguage();
                String country = locale.getCountry();
                // TW in any language, and HK only with Chinese, map to rTW, and Chinese in CN maps
                // to rCN. Other locales keep their bare language code, such as fr.
                if (TextUtils.equals("TW", country) || (TextUtils.equals("HK", country) && TextUtils.equals("zh", language))) {
                    language = "rTW";
                }
                if (TextUtils.equals("CN", country) && TextUtils.equals("zh", language)) {
                    language = "rCN";
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The current-time query value makes each request URL differ from the previous one.
        url = ServerChoice.apply("https://cloud.example/common/json/quick/" + language + "/share.json?timestamp=" + System.currentTimeMillis());
        new Thread(new ShareLoadRunnable(this)).start();
    }
}
