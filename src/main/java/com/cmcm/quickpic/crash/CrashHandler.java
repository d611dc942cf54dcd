/*
 * Installs itself as the process-wide uncaught exception handler and turns each crash into a log
 * file and a report. init records version data and chains the previous default handler; it must
 * run first, since the log directories come from the info provider it stores. On a crash,
 * uncaughtException picks extra context by crash type and writeCrashLog writes the header, stack
 * traces and dump key. Reports then go out through sendCrashInfo, the minidump uploader and
 * possibly email, before the process exits or the previous handler takes over. Version strings,
 * app flags, device id and the latest dump key live in static fields.
 */
package com.cmcm.quickpic.crash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import com.cmcm.cloud.common.CloudConfig;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.common.util.AppEnvironment;
import com.cmcm.cloud.common.util.DeviceId;
import com.cmcm.cloud.common.util.PathUtils;
import com.cmcm.cloud.core.util.SystemPropertiesUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import com.cmcm.cloud.cache.ServerChoice;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The handler that was installed before init; crashes not handled here are passed on to it.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    private static String versionInfo;
    private static String versionCode;
    private static boolean initialized = false;
    private static String deviceId = null;
    private static int appFlags = 0;
    /**
     * Key of the most recent crash. It is set in writeCrashLog and read afterwards by
     * sendCrashInfo, sendByEmail and the check in uncaughtException.
     */
    private static String dumpKey = "0";
    private static boolean logDirReady = false;
    private static String logDirPath = null;
    static String channel = null;
    /**
     * Set when the class loads; the header's runtime= field is milliseconds since then.
     */
    private static long startTime = System.currentTimeMillis();
    AppInfoProvider infoProvider = null;
    private CrashUploader minidumper = null;
    private BugFeedStore anrReporter = null;
    /**
     * Starts true and gates the before-report hook, the uploads, the email and the chaining in
     * uncaughtException.
     */
    private boolean reportEnabled = true;

    public static String getAnrDir() {
        return getCrashDir() + "anr/";
    }

    /**
     * Computed once as the info provider's storage directory plus crash_logs/, so init must have
     * set infoProvider before the first call. The anr/, logs/ and minidump/ directories sit under
     * it.
     */
    private static String getCrashDir() {
        if (!logDirReady) {
            logDirPath = PathUtils.withTrailingSlash(getInstance().infoProvider.getStorageDir()) + "crash_logs/";
            logDirReady = true;
        }
        return logDirPath;
    }

    public static String getLogDir() {
        return getCrashDir() + "logs/";
    }

    public static String getMinidumpDir() {
        return getCrashDir() + "minidump/";
    }

    /**
     * Created lazily under the instance lock, with whichever infoProvider is set at that moment.
     */
    final CrashUploader getMinidumper() {
        synchronized (this) {
            if (this.minidumper == null) {
                this.minidumper = new CrashUploader(this.infoProvider);
            }
        }
        return this.minidumper;
    }

    // Runs logcat into a temp file and returns its last lines.
    private String readLogcat(String args) {
        StringBuilder output = new StringBuilder();
        ArrayList<String> logs = new ArrayList<>();
        try {
            File tmpFile = new File(AppContext.getContext().getCacheDir(), "logcat_txt.temp");
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            try {
                // waitFor blocks until logcat exits, which it does on its own because callers pass
                // -d. An IOException from exec is ignored; reading the then-missing file fails in
                // the outer catch, so the result is empty.
                Process process = Runtime.getRuntime().exec("logcat " + args + " -f " + tmpFile.getAbsolutePath());
                process.waitFor();
                process.destroy();
            } catch (IOException e) {
            }
            BufferedReader br = new BufferedReader(new FileReader(tmpFile));
            while (true) {
                String line = br.readLine();
                if (line != null) {
                    // Keeps a sliding window: a line is dropped only once more than 300 are held,
                    // so up to 301 of the newest lines survive, each tab-indented in the output.
                    if (logs.size() > 300) {
                        logs.remove(0);
                    }
                    logs.add(line);
                } else {
                    br.close();
                    tmpFile.delete();
                    for (String log : logs) {
                        output.append("\t" + log + "\n");
                    }
                    return output.toString();
                }
            }
        } catch (Throwable tr) {
        }
        return output.toString();
    }

    /**
     * Lazily creates the single shared instance; both the method and the inner block lock on the
     * class.
     */
    public static synchronized CrashHandler getInstance() {
        CrashHandler crashHandler;
        synchronized (CrashHandler.class) {
            if (instance == null) {
                instance = new CrashHandler();
            }
            crashHandler = instance;
        }
        return crashHandler;
    }

    /**
     * Returns the number of entries in /proc/self/fd. It returns 0 if that path is absent, -2 if
     * it is not a directory, and -1 if anything throws, including a null listing.
     */
    private static int countOpenFds() {
        int result = -1;
        try {
            File file = new File("/proc/self/fd");
            if (!file.exists()) {
                result = 0;
            } else if (file.isDirectory()) {
                result = file.listFiles().length;
            } else {
                result = -2;
            }
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Fields are separated by '/': total, dalvik, native and other PSS, then the max heap bytes,
     * then the private otherStats array read by reflection as comma-separated values. If
     * reflection fails, the last field is empty.
     */
    public static String getMemoryInfo() {
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        StringBuffer retBuff = new StringBuffer(128);
        try {
            Field otherStatsField = memInfo.getClass().getDeclaredField("otherStats");
            otherStatsField.setAccessible(true);
            int[] stats = (int[]) otherStatsField.get(memInfo);
            if (stats != null && stats.length > 0) {
                for (int i = 0; i < stats.length; i++) {
                    retBuff.append(stats[i]);
                    if (i < stats.length - 1) {
                        retBuff.append(',');
                    }
                }
            }
        } catch (Exception e) {
        }
        return memInfo.getTotalPss() + "/" + memInfo.dalvikPss + "/" + memInfo.nativePss + "/" + memInfo.otherPss + "/" + Runtime.getRuntime().maxMemory() + "/" + retBuff.toString();
    }

    /**
     * Returns false when there is no text, no context, or when a specific package is not
     * installed. Otherwise the provider's result decides whether the crash counts as handled.
     */
    private boolean sendByEmail(String crashedText) {
        if (TextUtils.isEmpty(crashedText) || AppContext.getContext() == null) {
            return false;
        }
        Context context = AppContext.getContext().getApplicationContext();
        if (context == null || !AppEnvironment.isPackageInstalled(context, "com.google.android.gm")) {
            return false;
        }
        return this.infoProvider.sendCrashEmail(context, crashedText, dumpKey);
    }

    /**
     * Caches the id. If the lookup throws, the id becomes an empty string, which is non-null, so
     * the lookup is not retried.
     */
    final void loadDeviceId() {
        try {
            if (deviceId == null) {
                deviceId = DeviceId.getDeviceId(AppContext.getContext());
            }
        } catch (Exception e) {
            deviceId = "";
        }
    }

    /**
     * System properties that are missing print as unknown. The foregact and prodid values come
     * from the info provider.
     */
    private String buildHeader() {
        loadDeviceId();
        StringBuilder sb = new StringBuilder("-----infromation----\n");
        // imei and aid both carry the same deviceId.
        sb.append("me=").append(versionCode)
                .append("\ncodeme=").append(versionInfo)
                .append("\nappflags=").append(String.valueOf(appFlags))
                .append("\ndebug=").append(String.valueOf((appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0))
                .append("\nimei=").append(deviceId)
                .append("\naid=").append(deviceId)
                .append("\nboard=").append(SystemPropertiesUtil.get("ro.product.board", "unknown"))
                .append("\nbootloader=").append(SystemPropertiesUtil.get("ro.bootloader", "unknown"))
                .append("\nbrand=").append(SystemPropertiesUtil.get("ro.product.brand", "unknown"))
                .append("\ncpu_abi=").append(SystemPropertiesUtil.get("ro.product.cpu.abi", "unknown"))
                .append("\ncpu_abi2=").append(SystemPropertiesUtil.get("ro.product.cpu.abi2", "unknown"))
                .append("\ndevice=").append(SystemPropertiesUtil.get("ro.product.device", "unknown"))
                .append("\ndisplay=").append(SystemPropertiesUtil.get("ro.build.display.id", "unknown"))
                .append("\nfingerprint=").append(SystemPropertiesUtil.get("ro.build.fingerprint", "unknown"))
                .append("\nhardware=").append(SystemPropertiesUtil.get("ro.hardware", "unknown"))
                .append("\nhost=").append(SystemPropertiesUtil.get("ro.build.host", "unknown"))
                .append("\nid=").append(SystemPropertiesUtil.get("ro.build.id", "unknown"))
                .append("\nmanufacturer=").append(SystemPropertiesUtil.get("ro.product.manufacturer", "unknown"))
                .append("\nmodel=").append(SystemPropertiesUtil.get("ro.product.model", "unknown"))
                .append("\nproduct=").append(SystemPropertiesUtil.get("ro.product.name", "unknown"))
                .append("\nradio=").append(SystemPropertiesUtil.get("gsm.version.baseband", "unknown"))
                .append("\ntags=").append(SystemPropertiesUtil.get("ro.build.tags", "unknown"))
                .append("\ntype=").append(SystemPropertiesUtil.get("ro.build.type", "unknown"))
                .append("\nuser=").append(SystemPropertiesUtil.get("ro.build.user", "unknown"))
                .append("\ncodename=").append(SystemPropertiesUtil.get("ro.build.version.codename", "unknown"))
                .append("\nincremental=").append(SystemPropertiesUtil.get("ro.build.version.incremental", "unknown"))
                .append("\nrelease=").append(SystemPropertiesUtil.get("ro.build.version.release", "unknown"))
                .append("\nsdk=").append(SystemPropertiesUtil.get("ro.build.version.sdk", "unknown"))
                .append("\nlanguage=").append(Locale.getDefault().getLanguage())
                .append("\nchannel=").append(channel)
                .append("\nforegact=").append(infoProvider.getForegroundActivity())
                .append("\nmeminfo=").append(getMemoryInfo())
                .append("\nnativefd=").append(countOpenFds())
                .append("\nruntime=").append(System.currentTimeMillis() - startTime)
                .append("\nprocname=").append(AppEnvironment.getProcessName())
                .append("\nprodid=").append(infoProvider.getProductId());
        return sb.toString();
    }

    /**
     * Dumps (-d) up to 600 lines each of the main and system buffers with thread timestamps;
     * readLogcat's window still trims each part.
     */
    private String collectLogs() {
        return "****** MAIN LOG ******\n" + readLogcat("-d -v threadtime -b main -t 600") + "\n\n****** SYSTEM LOG ******"
                + readLogcat("-d -v threadtime -b system -t 600");
    }

    private void onBeforeReport() {
    }

    // Walks the cause chain of the throwable; the printed traces are not kept.
    private void traceCauses(Thread thread, Throwable tr) {
        if (thread != null && tr != null && reportEnabled) {
            while (tr != null) {
                try {
                    ByteArrayOutputStream ostr = new ByteArrayOutputStream();
                    PrintWriter writer = new PrintWriter(ostr);
                    tr.printStackTrace(writer);
                    writer.flush();
                    tr = tr.getCause();
                } catch (Throwable t) {
                    return;
                }
            }
        }
    }

    /**
     * Returns nearly the same text that goes to the file, minus the dumpkey section, or whatever
     * was built before an exception. uncaughtException uses this text for the email.
     */
    private String writeCrashLog(Throwable tr, String attachments) {
        String header = "";
        String exceptionMessage = "";
        try {
            // Pruning runs before the new file is written, so up to four crash files can exist
            // afterwards.
            deleteOldFiles(false, listLogFiles(getLogDir(), "crash_"));
            try {
                // The key is stored in the static field so later report steps reuse it. If the
                // calculation throws, the fixed key 1000 is used.
                dumpKey = DumpKeyCalculator.calculate(tr);
            } catch (Exception ex) {
                dumpKey = "1000";
            }
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            File path = new File(getLogDir());
            if (!(path == null || path.exists())) {
                path.mkdirs();
            }
            File file = new File(getLogDir() + "crash_" + versionCode + "_" + format.format(date) + ".txt");
            if (file != null) {
                FileWriter writer = new FileWriter(file);
                if (writer != null) {
                    header = buildHeader();
                    header = header + "\n\n----exception localized message----\n";
                    String localizedMessage = tr.getLocalizedMessage();
                    if (localizedMessage != null) {
                        header = header + localizedMessage;
                    }
                    header = header + "\n\n----exception stack trace----\n";
                    writer.write(header);
                    PrintWriter printWriter = new PrintWriter(writer);
                    if (printWriter != null) {
                        // Each throwable in the cause chain is printed twice: to the file through
                        // printWriter, and into the returned text through a byte buffer.
                        while (tr != null) {
                            tr.printStackTrace(printWriter);
                            ByteArrayOutputStream ostr = new ByteArrayOutputStream();
                            PrintWriter traceWriter = new PrintWriter(ostr);
                            tr.printStackTrace(traceWriter);
                            traceWriter.flush();
                            exceptionMessage = new String(ostr.toByteArray());
                            header = header + exceptionMessage;
                            header = header + "\n";
                            tr = tr.getCause();
                        }
                        // The dumpkey section is written only to the file, after all traces and
                        // before any attachment text.
                        writer.write("-----dumpkey----");
                        writer.write("\ndumpkey=" + dumpKey + "\n\n");
                        if (!TextUtils.isEmpty(attachments)) {
                            exceptionMessage = "\n\n----attachinfo----\n" + attachments;
                            header = header + exceptionMessage;
                            writer.write(exceptionMessage);
                        }
                        printWriter.close();
                    }
                    writer.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return header;
    }

    /**
     * Writes the device header, a blank line and the given trace to anr_<version>_<timestamp>.txt
     * under the ANR directory. Unlike crash logs, old ANR files are not pruned here, and failures
     * are only printed.
     */
    public void saveAnrReport(String crashInfo) {
        try {
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            File path = new File(getAnrDir());
            if (!(path == null || path.exists())) {
                path.mkdirs();
            }
            File file = new File(getAnrDir() + "anr_" + versionCode + "_" + format.format(date) + ".txt");
            if (file != null) {
                FileWriter writer = new FileWriter(file);
                if (writer != null) {
                    StringBuilder fileContent = new StringBuilder();
                    fileContent.append(buildHeader());
                    fileContent.append("\n\n");
                    fileContent.append(crashInfo);
                    writer.write(fileContent.toString());
                    writer.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With deleteAll, every file is deleted. Otherwise, when more than three exist, they are
     * sorted with FileNameComparator and all but the last three are deleted; for example, five
     * files lose indexes 0 and 1. Null input does nothing.
     */
    public void deleteOldFiles(boolean deleteAll, File[] files) {
        if (files != null) {
            int i;
            if (deleteAll) {
                for (File file : files) {
                    file.delete();
                }
                return;
            } else if (files.length > 3) {
                Arrays.sort(files, new FileNameComparator(this));
                for (i = 0; i < files.length - 3; i++) {
                    files[i].delete();
                }
                return;
            } else {
                return;
            }
        }
        return;
    }

    /**
     * Returns null when the directory is missing or holds no names with the prefix, so callers
     * such as deleteOldFiles must accept null. Names are sorted with ReverseStringComparator and
     * joined to the directory path.
     */
    public File[] listLogFiles(String dirPath, String headerStr) {
        File file = new File(dirPath);
        if (file != null && file.exists()) {
            String[] strs = file.list(new PrefixFilenameFilter(this, headerStr));
            if (strs == null || strs.length == 0) {
                return null;
            }
            Arrays.sort(strs, new ReverseStringComparator(this));
            File[] endFiles = new File[strs.length];
            for (int i = 0; i < strs.length; i++) {
                endFiles[i] = new File(PathUtils.withTrailingSlash(dirPath) + strs[i]);
            }
            return endFiles;
        }
        return null;
    }

    /**
     * appFlags stays 0 until init reads the application flags, so before that the app counts as
     * non-debug.
     */
    public boolean isDebug() {
        return (appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Like getMinidumper, this is created once under the instance lock and bound to the
     * infoProvider present at that time.
     */
    public BugFeedStore getAnrReporter() {
        synchronized (this) {
            if (this.anrReporter == null) {
                this.anrReporter = new BugFeedStore(this.infoProvider);
            }
        }
        return this.anrReporter;
    }

    /**
     * Only the first call has any effect. The previous default handler is saved before this one is
     * installed, so it can still be chained. If anything later throws, the version strings and
     * channel are reset to empty, while an already installed handler stays in place.
     */
    public void init(AppInfoProvider infoProvider) {
        if (!initialized) {
            this.infoProvider = infoProvider;
            initialized = true;
            versionInfo = "";
            versionCode = "";
            appFlags = 0;
            try {
                channel = "101";
                defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(this);
                versionCode = String.valueOf(CloudConfig.VERSION_CODE);
                versionInfo = CloudConfig.VERSION_NAME + "(" + CloudConfig.VERSION_CODE + ")";
                ApplicationInfo info = AppContext.getContext().getApplicationInfo();
                if (info != null) {
                    appFlags = info.flags;
                }
                // DelayedReportSender runs on its own thread, so init returns without waiting for
                // it.
                new Thread(new DelayedReportSender(this)).start();
            } catch (Exception ex) {
                versionInfo = "";
                versionCode = "";
                channel = "";
            }
        }
    }

    /**
     * Parameters land under different query names: channelID becomes proc_name and volume becomes
     * uuid. The calc value is the decimal CRC32 of the whole query plus a fixed calc suffix, so
     * any parameter change alters it. The finished URL is handed to CrashReportService.
     */
    public void sendReport(String url, String dumpKey, String prodID, String location, String sdkver, String channelID, String versionCode, String volume, String channel) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?ver=1.6&upflag=0");
        sb.append("&dumpkey=").append(dumpKey);
        sb.append("&prod_id=").append(prodID);
        sb.append("&mdl_file_name=").append(location);
        sb.append("&mdl_ver=").append(sdkver);
        sb.append("&proc_name=").append(channelID);
        sb.append("&proc_ver=").append(versionCode);
        sb.append("&uuid=").append(volume);
        sb.append("&product_ver=").append(channel);
        String crcInput = sb.toString() + "&calc=examplecorp";
        CRC32 crc32 = new CRC32();
        crc32.update(crcInput.getBytes());
        sb.append("&calc=").append(Long.toString(crc32.getValue()));
        CrashReportService.startReport(sb.toString());
    }

    public void sendCrashInfo() {
        loadDeviceId();
        try {
            // The provider's choice selects the main or the alternate endpoint, which then passes
            // through ServerChoice.apply. The process name and the device id go in as channelID
            // and volume.
            String url = ServerChoice.apply(this.infoProvider.useMainServer() ? "http://st.crashreport.example/Api/index" : "http://us.st.crashreport.example/Api/index");
            sendReport(url, dumpKey, this.infoProvider.getProductId(), AppContext.getContext().getPackageName(), String.valueOf(Build.VERSION.SDK_INT), AppEnvironment.getProcessName(), versionCode, deviceId, channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        traceCauses(thread, ex);
        String message = null;
        try {
            // Extra context depends on the crash type: a timeout dumps every live thread's stack,
            // a known crash attaches recent logcat, and an AttachmentException supplies its own
            // text. Any failure here leaves message null, and the log is still written.
            if (CrashClassifier.isTimeoutCrash(ex)) {
                Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
                message = "\n";
                for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
                    message = message + entry.getKey().toString() + "\n";
                    StackTraceElement[] elements = entry.getValue();
                    for (StackTraceElement element : elements) {
                        message = message + "\t" + element.toString() + "\n";
                    }
                }
            } else if (CrashClassifier.isKnownCrash(ex)) {
                message = collectLogs();
            } else if (ex instanceof AttachmentException) {
                message = ((AttachmentException) ex).getAttachment();
            }
        } catch (Throwable th) {
        }
        String crashInfo = writeCrashLog(ex, message);
        if (reportEnabled) {
            onBeforeReport();
        }
        // Uploads are skipped for debuggable builds, but the local crash log is always written
        // first.
        if (!isDebug()) {
            if (reportEnabled) {
                sendCrashInfo();
            }
            getMinidumper().startUpload();
        }
        boolean handled = false;
        if (reportEnabled) {
            // For this one dump key, the crash is treated as handled without email.
            if (!TextUtils.isEmpty(dumpKey) && "3992010516".equals(dumpKey)) {
                handled = true;
            } else {
                try {
                    handled = sendByEmail(crashInfo);
                } catch (Exception e) {
                    handled = false;
                }
            }
        }
        if (reportEnabled) {
            // A handled crash ends the process with status 0. Otherwise the previous handler, if
            // any, receives it; with neither, this method simply returns.
            if (handled) {
                System.exit(0);
            } else if (defaultHandler != null && thread != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
