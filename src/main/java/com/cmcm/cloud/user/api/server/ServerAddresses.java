/*
 * Fixes the v1 and v2 API base URLs once, when the class initializes, from integer settings in two
 * XML files under the app's external files directory. It also hands out the HTTP transport that
 * request classes post through. Each setting value selects one entry from a fixed list of URLs,
 * and an unrecognised value keeps the default. An exception while reading either file falls back
 * to that URL's default.
 */
package com.cmcm.cloud.user.api.server;

import android.content.Context;

import com.cmcm.cloud.cache.ServerChoice;
import com.cmcm.cloud.cache.XmlConfigFile;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.http.HttpTransport;

public class ServerAddresses extends HttpTransport {

    private static ServerAddresses instance;

    /**
     * Both constants are computed during class initialization, in declaration order. Whatever is
     * chosen at that moment, including the default after a failure, stays for the life of the
     * process.
     */
    public static final String API_V1_URL = getHttpClient();
    public static final String API_V2_URL = resolveV2Url();


    /**
     * Each call builds a new transport and overwrites the stored instance instead of reusing it,
     * so every RecoverRequest gets its own client.
     */
    public static synchronized ServerAddresses createHttpClient() {
        instance = new ServerAddresses();
        return instance;
    }

    private static void logNetAddr(int addr) {
    }

    /**
     * Differs from the v1 lookup in two ways: it reads netaddrv2 from init_addr_v2.xml, and it
     * passes every chosen URL through ServerChoice.apply, not only one setting.
     */
    private static String resolveV2Url() {
        String url = "https://sync.storage.example/v2";
        try {
            Context context = AppContext.getContext();
            String initXmlPath = context.getExternalFilesDir(null) + "/init_addr_v2.xml";
            XmlConfigFile configFile = new XmlConfigFile(initXmlPath, context);
            int value = configFile.getInt("netaddrv2", 0);
            if (value == 1) {
                url = "https://sync.storage.example:51000/v2";
            } else if (value == 2) {
                url = "http://10.20.220.117:80/v2";
            } else if (value == 3) {
                url = "http://203.0.113.10/v2";
            } else if (value == 4) {
                url = "http://203.0.113.10:51000/v2";
            } else if (value == 5) {
                url = "http://203.0.113.20/v2";
            } else if (value == 6) {
                url = "http://203.0.113.20:51000/v2";
            } else if (value == 7) {
                url = "http://203.0.113.30:51000/v2";
            } else if (value == 8) {
                url = "http://203.0.113.40:51000/v2";
            } else if (value == 9) {
                url = "http://203.0.113.50:51000/v2";
            }
            url = ServerChoice.apply(url);
            LogUtils.logDebug(LogModule.alone, "addr = " + url);
        } catch (Exception e) {
            // The catch discards any URL already chosen or rewritten and reverts to the default.
            url = "https://sync.storage.example/v2";
        }
        return url;
    }


    /**
     * Returns the v1 base URL string. Only a value equal to ServerChoice.NETADDR_LOOPBACK sends
     * the default through ServerChoice.apply, and that branch is reached only if the constant lies
     * outside 1 to 9.
     */
    private static String getHttpClient() {
        String baseUrl = "https://sync.storage.example/v1";
        try {
            Context context = AppContext.getContext();
            String initXmlPath = context.getExternalFilesDir(null) + "/init.xml";
            XmlConfigFile configFile = new XmlConfigFile(initXmlPath, context);
            int value = configFile.getInt("netaddr", 0);
            logNetAddr(value);
            if (value == 1) {
                baseUrl = "https://sync.storage.example:51000/v1";
            } else if (value == 2) {
                baseUrl = "http://10.20.220.117:80/v1";
            } else if (value == 3) {
                baseUrl = "http://203.0.113.10/v1";
            } else if (value == 4) {
                baseUrl = "http://203.0.113.10:51000/v1";
            } else if (value == 5) {
                baseUrl = "http://203.0.113.20/v1";
            } else if (value == 6) {
                baseUrl = "http://203.0.113.20:51000/v1";
            } else if (value == 7) {
                baseUrl = "http://203.0.113.30:51000/v1";
            } else if (value == 8) {
                baseUrl = "http://203.0.113.40:51000/v1";
            } else if (value == 9) {
                baseUrl = "http://203.0.113.50:51000/v1";
            } else if (value == ServerChoice.NETADDR_LOOPBACK) {
                baseUrl = ServerChoice.apply(baseUrl);
            }

            LogUtils.logDebug(LogModule.alone, "addr = " + baseUrl);
        } catch (Exception e) {
            baseUrl = "https://sync.storage.example/v1";
        }
        return baseUrl;
    }


}
