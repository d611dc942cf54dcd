/*
 * Works out the backup server URLs and supplies helpers that classify HTTP outcomes for the
 * transfer layer. The static initializer sets the host and v2 URL constants once, at class load.
 * Each starts from a built-in address, may switch to a port variant through the netaddr or
 * netaddrv2 setting in an XML file under the app's external files directory, and then goes through
 * ServerChoice.apply. initUrls fills the mutable v3 URLs and their domains, and can be called
 * again to pick up new control server hosts. The other static methods turn exceptions and status
 * codes into negative error codes, decide which codes merit a retry, and check connectivity and
 * host validity.
 */
package com.cmcm.cloud.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cmcm.cloud.cache.ControlServerConfig;
import com.cmcm.cloud.cache.ServerChoice;
import com.cmcm.cloud.cache.XmlConfigFile;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.common.util.HostValidator;
import com.cmcm.cloud.common.util.NetUtil;
import com.cmcm.cloud.net.data.response.HttpHeaderHolder;
import com.cmcm.cloud.net.request.HttpRequest;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

public class BackupEndpoints {

    public static final String cmbackupHost;
    public static final String tbackupHost;

    public static String cmbackupUrl;
    public static String cmbackupKsUrl;

    /**
     * Domains of the two v3 URLs. BackupReporter matches the reserve one as a substring of request
     * hosts to tag its reports.
     */
    public static String cmbackupDomain;
    public static String cmbackupKsDomain;

    public static boolean enabled = true;

    public static final String cmbackupV2Url;
    public static final String backup01001V2Url;
    static {
        cmbackupHost = buildCmbackupHost();
        tbackupHost = buildTbackupHost();
        cmbackupV2Url = buildV2Url();
        backup01001V2Url = buildBackup01001V2Url();
        initUrls();
    }

    public static void initUrls() {
        cmbackupUrl = resolveCmbackupUrl();
        cmbackupKsUrl = resolveKsUrl();

        // An empty or null result from NetUtil.getDomain falls back to a built-in domain, so the
        // domain fields are never left empty.
        String domain = NetUtil.getDomain(cmbackupUrl);
        cmbackupDomain = TextUtils.isEmpty(domain) ? "primary.example" : domain;

        String ksDomain = NetUtil.getDomain(cmbackupKsUrl);
        cmbackupKsDomain = TextUtils.isEmpty(ksDomain) ? "secondary.example" : ksDomain;
    }

    /**
     * Copies every header from the holder onto the request, converting each value with toString. A
     * null map adds nothing.
     */
    public static void addHeaders(HttpRequest request, HttpHeaderHolder httpHeader) {
        Map headers = httpHeader.getHeaders();
        if (headers != null) {
            for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                request.addHeader((String) entry.getKey(), entry.getValue().toString());
            }
        }
    }

    /**
     * True only for 301, 302 and 307.
     */
    public static boolean isRedirectCode(int statuscode) {
        return statuscode == HttpStatus.SC_TEMPORARY_REDIRECT
                || statuscode == HttpStatus.SC_MOVED_TEMPORARILY
                || statuscode == HttpStatus.SC_MOVED_PERMANENTLY;
    }

    /**
     * Maps the cause of a runtime exception to a negative error code. A null or unlisted cause
     * yields -200112, which isRetryableError treats as retryable. Order matters:
     * ConnectTimeoutException and SocketTimeoutException are both InterruptedIOException
     * subclasses, and SSLPeerUnverifiedException is an SSLException. The specific checks must come
     * before the general ones, or they would never match.
     */
    public static int toErrorCode(RuntimeException e) {
        int code = -200112;
        Throwable t = e.getCause();
        if (t instanceof FileNotFoundException) {
            code = -100400;
        } else if (t instanceof UnknownHostException) {
            code = -200102;
        } else if (t instanceof NoHttpResponseException) {
            code = -200116;
        } else if (t instanceof ConnectTimeoutException) {// 连接超时
            code = -200105;
        } else if (t instanceof SocketTimeoutException) {// 访问超时
            code = -200106;
        } else if (t instanceof SocketException) {// HTTP请求异常
            code = -200107;
        } else if (t instanceof InterruptedIOException) {// InterruptedIOException
            code = -200113;
        } else if (t instanceof EOFException) {// EOFException
            code = -200114;
        } else if (t instanceof SSLPeerUnverifiedException) {
            code = -200201;
        } else if (t instanceof SSLException) {
            code = -200202;
        } else if (t instanceof MalformedURLException) {
            code = -200203;
        }
        return code;
    }
    /**
     * @param code http错误码
     * @return 标准错误码
     */
    public static int toHttpErrorCode(int code) {
        // For example, 404 becomes -400404 and 500 becomes -400500, which keeps HTTP failures
        // apart from the -2001xx transport codes.
        return -400000 - code;
    }

    public static boolean isSuccessCode(int code) {
        // Integer division keeps any code from 200 to 299: 204 / 100 is 2, while 302 gives 3 and
        // negative error codes give zero or less.
        return code / 100 == 2;
    }

    public static boolean isRetryableError(int err) {
        // The sign is dropped first, so -200105 and 200105 both count. Retried codes include the
        // unknown-host, connect-timeout, read-timeout, socket and SSL codes plus the -200112
        // default. The -200113, -200114, -200116, -100400 and -200203 codes from toErrorCode are
        // not retried.
        err = Math.abs(err);
        boolean ret = err == Math.abs(-200101)
                || err == Math.abs(-200112)
                || err == Math.abs(-200102)
                || err == Math.abs(-200104)
                || err == Math.abs(-200105)
                || err == Math.abs(-200106)
                || err == Math.abs(-200107)
                || err == Math.abs(-200108)
                || err == Math.abs(-200201)
                || err == Math.abs(-200202);
        return ret;
    }

    /**
     * 判断是否在重试次数之内
     *
     * @param req  请求
     * @param retryCount 当前重试次数
     */
    public static boolean isWithinLimit(HttpRequest req, int retryCount) {
        boolean ret = false;
        // A null request, or a request without a retry handler, is never within the limit. The
        // comparison is inclusive: with a maximum of 3, counts 0 to 3 pass and 4 fails.
        if (req != null && req.getRetryHandler() != null) {
            if (retryCount <= req.getRetryPolicy().getMaxRetryCount()) {
                ret = true;
            }
        }
        return ret;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return isNetworkInfoUsable(info);
    }

    private static boolean isNetworkInfoUsable(NetworkInfo info) {
        // The network must be both available and connected. A null info, meaning no active
        // network, counts as unusable.
        return info != null && info.isAvailable() && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo net = null;
        // Any exception while looking up the connectivity service, for instance from a null
        // context, is swallowed and yields null, which then reads as no network.
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            net = manager.getActiveNetworkInfo();
        }catch (Exception e){
        }
        return net;
    }

    /**
     * 判断主机地址是否有效
     */
    public static boolean isValidHost(String url) {
        // Empty or null URLs are rejected before parsing; otherwise only the host part is checked.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = NetUtil.getHost(url);
        return HostValidator.isValid(host);
    }

    private static String resolveKsUrl(){
        String ksUrl = "https://backup.secondary.example/v3";
        ControlServerConfig config = ControlServerConfig.getInstance();
        // When a reserve control server host is configured, it replaces the built-in host in the
        // default URL. String.replace swaps every occurrence of the host text.
        String ksHost = config.getControlServerHostReserve();
        if (!TextUtils.isEmpty(ksHost)) {
            String buildinKsHost = NetUtil.getHost("https://backup.secondary.example/v3");
            if (!TextUtils.isEmpty(buildinKsHost)) {
                ksUrl = "https://backup.secondary.example/v3".replace(buildinKsHost,
                        ksHost);
            }
        }
        // ServerChoice.apply runs on the result whether or not the host was replaced.
        return ServerChoice.apply(ksUrl);
    }

    private static String resolveCmbackupUrl(){
        String cmbackupUrl = "https://backup.primary.example/v3";
        ControlServerConfig config = ControlServerConfig.getInstance();
        String buildinHost = NetUtil.getHost("https://backup.primary.example/v3");
        String host = config.getControlServerHost();
        // The primary control server host replaces the built-in host only when both are non-empty.
        // The init.xml setting below can still override the result.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(buildinHost)) {
            cmbackupUrl = "https://backup.primary.example/v3".replace(buildinHost,
                    host);
        }
        try {
            Context context = AppContext.getContext();
            // String.valueOf turns a null external files directory into the text "null", so the
            // path is built under that name instead of throwing here.
            String baseDir = String.valueOf(context.getExternalFilesDir(null));
            XmlConfigFile xmlFile = new XmlConfigFile(baseDir + "/init.xml", context);
            // init.xml 中的 netaddr 用于切换服务器地址
            int netaddr = xmlFile.getInt("netaddr", 0);
            // netaddr 0, the default given to getInt, keeps the URL computed above. Value 1
            // switches to the port 51000 template with the control server host, 2 to 9 pick fixed
            // HTTP v1 addresses, and NETADDR_LOOPBACK routes the current URL through
            // ServerChoice.apply. Only that last branch calls apply.
            if (netaddr == 1) {
                cmbackupUrl = "https://backup.primary.example:51000/v3";
                // ':51000' is stripped from the configured host, so the template's own port is the
                // one kept after substitution. A null configured host throws and lands in the
                // catch below.
                String hostv1 = ControlServerConfig.getInstance().getControlServerHost().replace(
                        ":51000", "");
                String buildinHostv1 = NetUtil.getHost(cmbackupUrl);
                if (!TextUtils.isEmpty(hostv1) && !TextUtils.isEmpty(buildinHostv1)) {
                    cmbackupUrl = cmbackupUrl.replace(buildinHostv1, hostv1);
                }

            } else if (netaddr == 2){
                cmbackupUrl = "http://203.0.113.1:80/v1";
            } else if (netaddr == 3) {
                cmbackupUrl = "http://203.0.113.10/v1";
            } else if (netaddr == 4) {
                cmbackupUrl = "http://203.0.113.10:51000/v1";
            } else if (netaddr == 5) {
                cmbackupUrl = "http://203.0.113.20/v1";
            } else if (netaddr == 6) {
                cmbackupUrl = "http://203.0.113.20:51000/v1";
            } else if (netaddr == 7){
                cmbackupUrl = "http://203.0.113.30:51000/v1";
            } else if (netaddr == 8){
                cmbackupUrl = "http://203.0.113.40:51000/v1";
            } else if (netaddr == 9){
                cmbackupUrl = "http://203.0.113.50:51000/v1";
            } else if (netaddr == ServerChoice.NETADDR_LOOPBACK) {
                cmbackupUrl = ServerChoice.apply(cmbackupUrl);
            }
        } catch (Exception e){
            // Any failure, such as an unreadable init.xml, drops back to the built-in v3 URL and
            // discards the control server substitution made earlier.
            cmbackupUrl = "https://backup.primary.example/v3";
        }
        return cmbackupUrl;
    }

    /**
     * Uses the built-in backup host and appends port 51000 when init.xml sets netaddr to 1. An
     * error reading the file keeps the bare host, and the result always goes through
     * ServerChoice.apply.
     */
    private static String buildCmbackupHost() {
        StringBuffer cmbackupHostStringBuffer = new StringBuffer();
        cmbackupHostStringBuffer.append("https://backup.primary.example");
        try {
            Context context = AppContext.getContext();
            String baseDir = String.valueOf(context.getExternalFilesDir(null));
            XmlConfigFile xmlFile = new XmlConfigFile(baseDir + "/init.xml", context);
            int netaddr = xmlFile.getInt("netaddr", 0);
            if (netaddr == 1) {
                cmbackupHostStringBuffer.append(":51000");
            }
        } catch (Exception e) {
        }
        return ServerChoice.apply(cmbackupHostStringBuffer.toString());
    }

    /**
     * Same as buildCmbackupHost but for the tbackup host, whose netaddr 1 variant uses port 9553.
     */
    private static String buildTbackupHost() {
        StringBuffer tbackupHostStringBuffer = new StringBuffer();
        tbackupHostStringBuffer.append("https://tbackup.primary.example");
        try {
            Context context = AppContext.getContext();
            String baseDir = String.valueOf(context.getExternalFilesDir(null));
            XmlConfigFile xmlFile = new XmlConfigFile(baseDir + "/init.xml", context);
            int netaddr = xmlFile.getInt("netaddr", 0);
            if (netaddr == 1) {
                tbackupHostStringBuffer.append(":9553");
            }
        } catch (Exception e) {
        }
        return ServerChoice.apply(tbackupHostStringBuffer.toString());
    }

    /**
     * 创建v2协议 url
     */
    private static String buildV2Url(){
        // Reads the separate init_addr_v2.xml and its netaddrv2 key, not init.xml. Value 1 selects
        // the port 51000 variant, and errors keep the default.
        String url = "https://backup.primary.example/v2";
        try {
            Context context = AppContext.getContext();
            String baseDir = String.valueOf(context.getExternalFilesDir(null));
            XmlConfigFile xmlFile = new XmlConfigFile(baseDir + "/init_addr_v2.xml", context);
            int netaddr = xmlFile.getInt("netaddrv2", 0);
            if (netaddr == 1) {
                url = "https://backup.primary.example:51000/v2";
            }
        } catch (Exception e){
        }
        return ServerChoice.apply(url);
    }

    /**
     * 创建v2协议 url
     */
    private static String buildBackup01001V2Url(){
        // Same selection as buildV2Url, driven by the same netaddrv2 setting, for the backup01001
        // host.
        String url = "https://backup01001.primary.example/v2";
        try {
            Context context = AppContext.getContext();
            String baseDir = String.valueOf(context.getExternalFilesDir(null));
            XmlConfigFile xmlFile = new XmlConfigFile(baseDir + "/init_addr_v2.xml", context);
            int netaddr = xmlFile.getInt("netaddrv2", 0);
            if (netaddr == 1) {
                url = "https://backup01001.primary.example:51000/v2";
            }
        } catch (Exception e){
        }
        return ServerChoice.apply(url);
    }
}
