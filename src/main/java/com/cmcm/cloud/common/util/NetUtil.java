package com.cmcm.cloud.common.util;

import android.net.Uri;

import com.cmcm.cloud.common.context.AppContext;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Host and address helpers for request URLs, and a network check for code without a Context.
 */
public class NetUtil {

    /**
     * Checks the network through the application Context held by AppContext.
     */
    public static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(AppContext.getContext());
    }

    public static boolean isNetAvailable() {
        return isNetworkAvailable();
    }

    /**
     * The host of the URL without port, e.g. "backup.primary.example"; null when there is none.
     */
    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getHost();
    }

    public static String extractHost(String url) {
        return getHost(url);
    }

    /**
     * The last two labels of the URL's host, e.g. "primary.example" for
     * "https://backup.primary.example/v3"; the whole host when it has fewer labels.
     */
    public static String getDomain(String url) {
        String host = getHost(url);
        if (host == null) {
            return null;
        }
        int last = host.lastIndexOf('.');
        if (last <= 0) {
            return host;
        }
        int index = host.lastIndexOf('.', last - 1);
        return index < 0 ? host : host.substring(index + 1);
    }

    /**
     * Looks up the IP address of the URL's host; null when the host is missing or cannot be
     * resolved.
     */
    public static String resolveIp(String url) {
        String host = getHost(url);
        if (host == null || host.length() == 0) {
            return null;
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public static String getIp(String url) {
        return resolveIp(url);
    }
}
