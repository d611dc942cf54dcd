/*
 * Fetches, caches and queries a remote JSON config. A Timer runs ConfigTimerTask every two hours.
 * checkVersion compares the remote "ver" value with the one saved on disk and remembers a new one
 * in pendingVersion. requestConfig then downloads the config, writes it to the files dir, saves
 * the pending version only after that, and may start the APK download. Every getter re-reads the
 * cache file and scans its top-level keys with a shared Jackson parser, so lookups see only what
 * was last written to disk.
 */
package com.jalmebex.onionlive;

import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.http.HttpMethod;
import com.cmcm.cloud.http.HttpRequestSender;
import com.cmcm.cloud.http.HttpTransport;
import com.cmcm.cloud.net.request.FileTransportRequest;
import com.cmcm.cloud.net.request.HttpRequest;
import com.cmcm.cloud.net.transfer.response.HttpResponseBody;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import com.cmcm.cloud.cache.ServerChoice;

public class OnionLiveConfig {
    /**
     * Config and version are kept as two files in the app's private files directory. Both paths
     * are computed once, when the class is first loaded.
     */
    private static final String configFilePath = QuickApp.getInstance()
            .getFilesDir() + File.separator + "onionlive_config.json";
    private static final String configVersionFilePath = QuickApp.getInstance()
            .getFilesDir() + File.separator + "onionlive_config.ver.json";

    /**
     * The active URL pair is picked by testMode and passed through ServerChoice.apply before each
     * request.
     */
    public static String configUrl = "http://config.example/client_cloud_res/onion/common/data"
            + "/onion_live_config.json";
    public static String configTestUrl =
            "http://config.example/client_cloud_res/onion/common/data_test"
                    + "/onion_live_config.json";

    public static String versionUrl = "http://config.example/client_cloud_res/onion/common/data"
            + "/onionlive_config.ver.json";
    public static String versionTestUrl =
            "http://config.example/client_cloud_res/onion/common/data_test"
                    + "/onionlive_config.ver.json";

    /**
     * Created lazily by getInstance.
     */
    private static OnionLiveConfig instance = null;
    /**
     * Static, and set again by refreshTestMode at the start of each timer run.
     */
    private static boolean testMode = false;

    private String rawConfig = "";
    private String cachedConfig = "";
    /**
     * A remote version that differs from the saved one. It is held until requestConfig caches a
     * non-empty config, then saved and cleared.
     */
    private String pendingVersion = null;

    private JsonFactory jsonFactory = new JsonFactory();
    /**
     * Shared by parseJsonValue, which is synchronized so only one parse uses it at a time.
     * resetJsonParser closes it and nulls it after each parse.
     */
    private JsonParser jsonParser = null;

    OnionApkDownloader apkDownloader;
    private Timer timer;
    private TimerTask timerTask;


    /**
     * Creating the Timer starts its background thread, but the task only runs once start schedules
     * it.
     */
    private OnionLiveConfig() {
        this.apkDownloader = new OnionApkDownloader();
        this.timer = new Timer();
        this.timerTask = new ConfigTimerTask(this);
    }

    public static OnionLiveConfig getInstance() {
        if (instance == null) {
            instance = new OnionLiveConfig();
        }

        return instance;
    }

    private void saveVersion(String raw) {
        File file;
        PrintStream stream;
        try {
            file = new File(configVersionFilePath);
            stream = new PrintStream(new FileOutputStream(file));
            // println adds a line break, which readFile drops again, so getSavedVersion returns
            // the same string. If the file can't be opened, nothing is saved and the next check
            // sees a change again.
            stream.println(raw);
            stream.close();
        } catch (FileNotFoundException e) {
            return;
        }
    }

    private void writeFile(String path, String content) {
        File file;
        PrintStream stream;
        try {
            file = new File(path);
            stream = new PrintStream(new FileOutputStream(file));
            stream.println(content);
            stream.close();
        } catch (FileNotFoundException e) {
            return;
        }
    }

    /**
     * Returns -1 when the key is missing or empty or its value is not an integer. Callers treat -1
     * as not configured.
     */
    private int getIntConfig(String key) {
        int result = -1;

        String value = getConfigValue(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Integer.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns the text of the first top-level field named name. It returns "" for empty input, a
     * non-object root, a missing key or a parse error. getText gives the token text, so a number
     * such as 30 comes back as "30".
     */
    private synchronized String parseJsonValue(String name, String json) {
        String value = "";
        if (TextUtils.isEmpty(json)) {
            return value;
        }

        try {
            jsonParser = jsonFactory.createParser(json);
            JsonToken token = jsonParser.nextToken();
            if (token != JsonToken.START_OBJECT) {
                jsonParser.close();
                return value;
            }

            for (token = jsonParser.nextToken();
                 token != JsonToken.END_OBJECT; token = jsonParser.nextToken()) {
                String cur = jsonParser.currentName();
                // Steps from the field name to its value, so getText below reads the value rather
                // than the name.
                jsonParser.nextToken();
                // An empty field name stops the scan, and the default "" is returned.
                if (TextUtils.isEmpty(cur)) {
                    break;
                }

                if (TextUtils.equals(cur, name)) {
                    value = jsonParser.getText();
                    break;
                }
            }
            jsonParser.close();
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        } finally {
            // Runs on every exit path, including the early returns, so the shared field never
            // carries a parser from one call into the next.
            resetJsonParser();
        }

        return value;
    }

    /**
     * Reads and parses the cache file on every call. Before the first successful fetch the file is
     * absent, so every key yields "".
     */
    public String getConfigValue(String key) {
        return parseJsonValue(key, readCachedConfig());
    }

    public static boolean isTestMode() {
        return testMode;
    }

    private void cacheConfig(String raw) {
        cachedConfig = raw;
        writeFile(configFilePath, raw);
    }

    /**
     * Joins lines with no separator, because readLine strips line ends. On any error it returns
     * what was read so far, which is "" for a missing file.
     */
    private String readFile(String path) {
        InputStream inputStream;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            inputStream = new FileInputStream(path);
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(inputStream));
            String line = reader.readLine();
            while (line != null) {
                stringBuffer.append(line);
                line = reader.readLine();
            }
            reader.close();
            inputStream.close();
        } catch (Exception e) {
            return stringBuffer.toString();
        }
        return stringBuffer.toString();

    }

    private String readCachedConfig() {
        return readFile(configFilePath);
    }

    private void resetJsonParser() {
        try {
            if (jsonParser != null) {
                jsonParser.close();
                jsonParser = null;
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.network,
                String.format("resetJsonParser %s", LogUtils.formatException(e)));
        }
    }

    private String getSavedVersion() {
        return readFile(configVersionFilePath);
    }

    public int getSchemaVersion() {
        return 1;
    }

    /**
     * Test mode swaps in the data_test URL, which ServerChoice.apply then maps before the request.
     */
    private String getVersionUrl() {
        return ServerChoice.apply(isTestMode() ? versionTestUrl : versionUrl);
    }

    private String getConfigUrl() {
        return ServerChoice.apply(isTestMode() ? configTestUrl : configUrl);
    }

    private int getWebviewTestCount() {
        return getIntConfig("onion_active_webview_test_count");
    }

    /**
     * Per-test values live under keys suffixed with the 1-based test index. For example, index 2
     * reads onion_active_webview_test_title_2.
     */
    public String getWebviewTestTitle(int idx) {
        return getConfigValue("onion_active_webview_test_title_" + idx);
    }

    public String getNotifyTitle(int idx) {
        return getConfigValue("onion_active_notify_title_" + idx);
    }

    public String getShareContent(int idx) {
        return getConfigValue("onion_active_share_content_" + idx);
    }

    public String getNotifyShowTime(int idx) {
        return getConfigValue("onion_active_notify_show_time_" + idx);
    }

    public String getWebviewUrl(int idx) {
        return getConfigValue("onion_active_webview_url_" + idx);
    }

    private int getTestRangeStart(int idx) {
        return getIntConfig("onion_active_test_range_start_" + idx);
    }

    private int getTestRangeEnd(int idx) {
        return getIntConfig("onion_active_test_range_end_" + idx);
    }

    public String getNotifyContent(int idx) {
        return getConfigValue("onion_active_notify_content_" + idx);
    }

    /**
     * 获取测试index
     */
    public int getActiveTestIndex() {
        // Draws 0..99 and returns the first test i in 1..count whose inclusive range start..end
        // contains the draw. Example: count 2 with ranges 0-49 and 50-99 and a draw of 63 returns
        // 2. When the count is missing it is -1, and the loop does not run.
        int webviewTestCount = this.getWebviewTestCount();
        int randomInt = this.randomInt(100);

        for (int i = 1; i <= webviewTestCount; i++) {
            int startIdx = getTestRangeStart(i);
            int endIdx = getTestRangeEnd(i);
            if (startIdx <= randomInt && randomInt <= endIdx) {
                return i;
            }
        }

        // 0xFFFFFFFF is the int -1, returned when no range matches.
        return 0xFFFFFFFF;
    }

    /**
     * Builds a new Random on each call; the result lies in 0..max-1.
     */
    private int randomInt(int max) {
        Random random = new Random();
        return random.nextInt(max);
    }

    /**
     * Address of the partner APK that isNeedToDownloadApk decides about.
     */
    public String getApkUrl() {
        return getConfigValue("onion_live_apk_url");
    }

    public boolean isNeedToDownloadApk(){
        // The config value is an inclusive threshold on a draw of 0..99. A value of 30 downloads
        // on draws 0..30, which is 31 of 100 outcomes. A value of 99 or more always downloads, and
        // a missing or negative value never does.
        int random = randomInt(100);
        int range = getIntConfig("need_to_download_onion_live_apk");
        if (range < 0) {
            return false;
        }

        return random <= range;
    }

    /**
     * Performs a blocking GET on the calling thread, which is the timer thread when called from
     * ConfigTimerTask. Returns true only when a non-empty remote version differs from the saved
     * one.
     */
    final boolean checkVersion() {
        boolean needRefreshConfig = false;
        HttpRequestSender sender = HttpTransport.create();
        FileTransportRequest request = new FileTransportRequest();
        HttpResponseBody response = new HttpResponseBody(0);
        HttpRequest httpRequest = sender.createRequest(request, HttpMethod.GET);
        // 设置url
        StringBuilder builder = new StringBuilder(getVersionUrl());
        // The timestamp query makes the URL differ on every call, which keeps cached copies of the
        // version file from being returned.
        builder.append("?t=").append(System.currentTimeMillis());
        String url = builder.toString();
        httpRequest.setUrl(url);
        try {
            sender.execute(httpRequest, response);

            byte[] bytes = response.getData();
            String raw = "";
            if (bytes != null && bytes.length > 0) {
                // Decoded with the platform default charset.
                raw = new String(response.getData());
            }
            // An empty or unparseable body gives "", which leaves needRefreshConfig false.
            String newVer = parseJsonValue("ver", raw);
            if (!TextUtils.isEmpty(newVer)) {
                String oldVer = getSavedVersion();
                LogUtils.logWarn(LogModule.network, "requestVersion old version = " + oldVer);
                LogUtils.logWarn(LogModule.network, "requestVersion new version = " + newVer);
                // Any difference counts, not only a higher version. On first run there is no saved
                // file, so oldVer is "" and a refresh follows.
                if (!TextUtils.equals(newVer, oldVer)) {
                    LogUtils.logWarn(LogModule.network, "requestVersion need to refresh");
                    needRefreshConfig = true;
                    // Not saved yet. Saving waits until requestConfig has cached a config, so a
                    // failed fetch makes the next run try again.
                    pendingVersion = newVer;
                }
            }
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.network,
                    String.format("requestVersion.BackgroundThread.post %s",
                            LogUtils.formatException(ex)));
        }
        return needRefreshConfig;
    }

    /**
     * Performs a blocking GET of the full config. An empty body or an exception leaves the cache
     * file and the saved version untouched.
     */
    final void requestConfig() {
        HttpRequestSender sender = HttpTransport.create();
        FileTransportRequest request = new FileTransportRequest();
        HttpResponseBody response = new HttpResponseBody(0);
        HttpRequest httpRequest = sender.createRequest(request, HttpMethod.GET);
        StringBuilder builder = new StringBuilder(getConfigUrl());
        builder.append("?t=").append(System.currentTimeMillis());
        String url = builder.toString();
        httpRequest.setUrl(url);

        String resStr = "";
        try {
            sender.execute(httpRequest, response);

            byte[] bytes = response.getData();
            if (bytes != null && bytes.length > 0) {
                resStr = new String(response.getData());
            }

            LogUtils.logInfo(LogModule.alone, "json resStr:" + resStr);
            if (!TextUtils.isEmpty(resStr)) {
                cacheConfig(resStr);
                if (pendingVersion != null) {
                    saveVersion(pendingVersion);
                    pendingVersion = null;
                }
                // The roll reads the config file just written by cacheConfig, so it uses the new
                // download threshold.
                boolean isDownload = isNeedToDownloadApk();
                LogUtils.logWarn(LogModule.network,
                        "requestDatas isNeedToDownloadOnionLiveApk = " + isDownload);
                if (isDownload) {
                    this.apkDownloader.startDownload();
                }
            }
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.network,
                    String.format("BackgroundThread.post %s", LogUtils.formatException(ex)));
        }
    }

    /**
     * Test mode is on only while init.xml exists in the app's external files dir. If that dir is
     * null, the path becomes "null/init.xml", which doesn't exist, and an exception also leaves
     * test mode off.
     */
    final void refreshTestMode() {
        try {
            String filePath = QuickApp.getInstance().getExternalFilesDir(null) + "/init.xml";
            File file = new File(filePath);
            if (file.exists()) {
                testMode = true;
                return;
            }
        } catch (Exception e) {
        }

        testMode = false;
        return;
    }

    /**
     * 启动timer。 每隔2小时会在config的版本检查是否有更新。
     */
    public void start() {
        scheduleTimer();
    }

    private void scheduleTimer() {
        try {
            // Runs the task at once, then every 7,200,000 ms (2 hours). A TimerTask can be
            // scheduled only once, so a second start throws IllegalStateException, which is caught
            // and logged.
            timer.schedule(timerTask, 0, 7200000);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone,
                    "onion live timerTask exception:" + LogUtils.formatException(e));
        }
    }
}
