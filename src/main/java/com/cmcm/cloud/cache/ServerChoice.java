package com.cmcm.cloud.cache;

import android.content.Context;

import com.cmcm.cloud.common.context.AppContext;

/**
 * The server choice kept in init.xml in the app's external files folder, the file whose "netaddr"
 * already switches the app between its servers. netaddr 10 points every server the app talks to
 * at this machine: each address keeps its path and is sent to http://127.0.0.1:netport instead,
 * e.g. with
 * <pre>
 * &lt;map&gt;&lt;int name="netaddr" value="10" /&gt;&lt;int name="netport" value="51000" /&gt;&lt;/map&gt;
 * </pre>
 * Addresses that are built once (ServerAddresses, BackupEndpoints) read the file when their class
 * is first used.
 */
public class ServerChoice {

    public static final int NETADDR_LOOPBACK = 10;

    /**
     * "http://127.0.0.1:port" while init.xml chooses this machine, otherwise null.
     */
    public static String getLoopbackBase() {
        try {
            Context context = AppContext.getContext();
            XmlConfigFile file = new XmlConfigFile(context.getExternalFilesDir(null) + "/init.xml", context);
            if (file.getInt("netaddr", 0) == NETADDR_LOOPBACK) {
                return "http://127.0.0.1:" + file.getInt("netport", 80);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The address as the chosen server takes it: unchanged unless init.xml chooses this machine,
     * then its scheme, host and port are replaced, e.g. https://backup.primary.example/v3 becomes
     * http://127.0.0.1:51000/v3.
     */
    public static String apply(String url) {
        String base = getLoopbackBase();
        if (base == null || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        int start = scheme < 0 ? 0 : scheme + 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return base + url.substring(end);
    }
}
