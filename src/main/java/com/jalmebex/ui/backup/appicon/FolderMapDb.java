/*
 * Maps folder paths to app package names by querying a read-only SQLite database. The database is
 * either a local copy unpacked from a gzipped asset or a cloud-supplied copy. FolderMapInitTask
 * fills in the context, prefs and both paths, picks the cloud file if it exists, and calls
 * copyLocalDb. queryFolderPackages opens the chosen file under the read lock on each lookup.
 * checkCloudUpdate swaps in a new cloud file under the write lock, at most once per six hours
 * after a success. Shared preferences record which app version produced the local copy and which
 * cloud version is installed.
 */
package com.jalmebex.ui.backup.appicon;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.cloud.FileUtil;
import com.jalmebex.util.net.HttpRequests;
import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.common.util.PathUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.quickpic.report.ProgReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.GZIPInputStream;

public class FolderMapDb {
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static FolderMapDb instance;
    Context context;
    String cloudDbPath;
    private ExecutorService executor;
    /**
     * Chooses which file openDatabase reads. FolderMapInitTask sets it, and hasCloudFile sets it
     * again.
     */
    boolean isCloud;
    /**
     * Stays -1 until copyLocalDb runs, then holds the app version code of the local copy.
     */
    private int localVersion;
    String localDbPath;
    private Lock readLock;
    /**
     * Lookups share the read lock so several can run at once, while replacing the cloud file takes
     * the write lock.
     */
    private ReadWriteLock lockThing;
    SharedPreferences prefs;
    private Lock writeLock;

    static {
        FolderMapDb.instance = null;
    }

    private FolderMapDb() {
        this.localVersion = -1;
        this.lockThing = new ReentrantReadWriteLock();
        this.readLock = lockThing.readLock();
        this.writeLock = lockThing.writeLock();
        // Init and cloud-check tasks run on pool threads and may overlap. The instance monitor
        // used by copyLocalDb and checkCloudUpdate keeps those two bodies from running at the same
        // time.
        this.executor = Executors.newCachedThreadPool();
    }

    /**
     * The search starts at index 1 so a leading separator is skipped. For example,
     * "/sdcard/DCIM/Camera" finds '/' at 7 and gives "/sdcard". "/sdcard" has no later separator
     * and is returned whole.
     */
    private String getFolderRoot(final String path) {
        final int index = path.indexOf(File.separatorChar, 1);
        if (index > 0) {
            return path.substring(0, index);
        }
        return path;
    }

    public static final FolderMapDb getInstance() {
        if (FolderMapDb.instance == null) {
            FolderMapDb.instance = new FolderMapDb();
        }
        return FolderMapDb.instance;
    }

    /**
     * The file is chosen by isCloud at each call. Any failure is logged
     * and reported, and null is returned, so callers must check for null.
     */
    private SQLiteDatabase openDatabase() {
        String path = null;
        SQLiteDatabase openDatabase = null;
        try {
            if (this.isCloud) {
                path = this.cloudDbPath;
            } else {
                path = this.localDbPath;
            }
            LogUtils.logDebug(LogModule.alone, "foldermap, open db, isCloud " + this.isCloud);
            openDatabase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            return openDatabase;
        }
        catch (Exception e) {
            final String message = LogUtils.formatException(e);
            LogUtils.logWarn(LogModule.alone, message);
            ProgReport.reportWithText("db open failed. " + message + ", path " + path);
        }
        return openDatabase;
    }

    /**
     * Unpacks the asset only when the stored app version differs from the running one; otherwise
     * it just loads localVersion. It reads prefs, context and localDbPath, so FolderMapInitTask
     * must set them first.
     */
    final void copyLocalDb() {
        int versionOrigin = -1;
        // Uses the same monitor as the synchronized checkCloudUpdate.
        synchronized (this) {
            versionOrigin = this.prefs.getInt("foldermap.db.local.app_version", -1);
            if (versionOrigin != QuickApp.versionCode) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    is = new GZIPInputStream(this.context.getAssets().open("foldermap"));
                    os = new FileOutputStream(new File(this.localDbPath));
                    byte[] buffer = new byte[4096];
                    while (true) {
                        // read returns -1 at the end of the gunzipped stream, and any other count
                        // is written as is.
                        int length = is.read(buffer);
                        if (length == -1) {
                            break;
                        }
                        os.write(buffer, 0, length);
                    }
                    // The version is stored only after the whole copy succeeds, so an IOException
                    // leaves the old value and the next init copies again.
                    this.prefs.edit().putInt("foldermap.db.local.app_version", QuickApp.versionCode).commit();
                    this.localVersion = QuickApp.versionCode;
                    LogUtils.logDebug(LogModule.alone, "foldermap, init local db");
                    HttpRequests.closeQuietly(is);
                    HttpRequests.closeQuietly(os);
                } catch (IOException e) {
                    final String message = "setupLocalDB. " + LogUtils.formatException(e);
                    ProgReport.reportWithText(message);
                    LogUtils.logWarn(LogModule.alone, message);
                    HttpRequests.closeQuietly(is);
                    HttpRequests.closeQuietly(os);
                } catch (Throwable t) {
                    HttpRequests.closeQuietly(is);
                    HttpRequests.closeQuietly(os);
                    throw t;
                }
            } else {
                this.localVersion = versionOrigin;
            }
        }
    }

    /**
     * Reads only the cursor's current row, and the caller moves the cursor. A missing column
     * (index -1) or an empty value keeps FolderPackage's default empty string.
     */
    public FolderPackage readFolderPackage(final Cursor cursor) {
        final FolderPackage retVal = new FolderPackage();
        final int folderIndex = cursor.getColumnIndex("folder");
        if (folderIndex != -1) {
            final String folder = cursor.getString(folderIndex);
            if (!TextUtils.isEmpty(folder)) {
                retVal.folder = folder;
            }
        }
        final int packageIndex = cursor.getColumnIndex("package");
        if (packageIndex != -1) {
            final String packageName = cursor.getString(packageIndex);
            if (!TextUtils.isEmpty(packageName)) {
                retVal.packageName = packageName;
            }
        }
        return retVal;
    }

    /**
     * Returns the rows whose folder is a prefix of path, compared case-insensitively after
     * normalization. SQL narrows the rows by root segment only, and the exact prefix test is done
     * below. The read lock is held for the whole query. On an open failure or any exception the
     * list is empty or partial.
     */
    public List queryFolderPackages(final String path) {
        Cursor cursor = null;
        SQLiteDatabase openDatabase = null;
        final List<FolderPackage> list = new ArrayList<FolderPackage>();
        try {
            this.readLock.lock();
            // Doubles single quotes so the root fits inside the SQL string literal, e.g.
            // "/sd'card" becomes "/sd''card".
            final String folderRoot = this.getFolderRoot(path).replace("'", "''");
            String sql = "select folder, package from folder_package";
            // The LIKE prefix on the root gives a broad candidate set; SQLite's default LIKE
            // ignores ASCII case. The exact per-path test happens in the loop.
            sql = sql + " where folder LIKE '" + folderRoot + "%'";
            openDatabase = this.openDatabase();
            LogUtils.logDebug(LogModule.alone, "AppIconLoader, db query " + sql);
            if (openDatabase != null) {
                cursor = openDatabase.rawQuery(sql, null);
                if (cursor != null) {
                    // On an empty result isAfterLast is already true, so the loop body never runs.
                    cursor.moveToFirst();
                    final String lowerPath = PathUtils.normalizePath(path.toLowerCase());
                    while (!cursor.isAfterLast()) {
                        final FolderPackage folderPackage = this.readFolderPackage(cursor);
                        folderPackage.folder = PathUtils.normalizePath(folderPackage.folder);
                        // Both sides are lowercased, so a path "/sdcard/DCIM/Camera" matches a row
                        // folder "/sdcard/dcim".
                        if (lowerPath.startsWith(folderPackage.folder.toLowerCase())) {
                            list.add(folderPackage);
                        }
                        cursor.moveToNext();
                    }
                }
            }
            else {
                ProgReport.reportWithText("db open failed. arg " + folderRoot);
            }
        }
        catch (Exception ex) {
            final String message = LogUtils.formatException(ex);
            ProgReport.reportWithText("getAppInfosByFolderPath " + message);
            LogUtils.logWarn(LogModule.alone, message);
        }
        finally {
            // Runs on every path, releasing the cursor, the database handle and the read lock
            // taken above.
            IoUtils.closeQuietly(cursor);
            if (openDatabase != null) {
                openDatabase.close();
            }
            this.readLock.unlock();
        }
        return list;
    }

    public void scheduleCloudCheck() {
        this.executor.submit(new FolderMapCheckTask(this));
    }

    /**
     * Queries depend on the paths this init sets, so it has to finish before lookups can open a
     * file.
     */
    public void scheduleInit() {
        this.executor.submit(new FolderMapInitTask(this));
    }

    public int getLocalVersion() {
        return  localVersion;
    }

    public boolean hasCloudFile() {
        // As a side effect it refreshes isCloud, so later openDatabase calls switch to the cloud
        // file once it appears.
        return (isCloud = new File(cloudDbPath).exists());
    }

    /**
     * Reads prefs, cloudDbPath and FolderMapCache. It installs the cached cloud file only when
     * FolderMapCache reports a newer version and needsUpdate is true.
     */
    public synchronized void checkCloudUpdate() {
        final long lastCheckTime = prefs.getLong("foldermap.db.cloud.check.last_time", 0L);
        // 21,600,000 ms is 6 hours; a success less than 6 hours ago skips the whole check.
        if (System.currentTimeMillis() - lastCheckTime < 21600000) {
            LogUtils.logDebug(LogModule.alone, "foldermap, check cloud, within 6h");
        } else {
            final int foldermapVersion = FolderMapCache.getFolderMapVersion();
            final int cachedVersion = this.prefs.getInt("foldermap.db.cache.cloud.version", -1);
            LogUtils.logDebug(LogModule.alone, "foldermap, check cloud, cloud versoin " + foldermapVersion + ", local version " + cachedVersion);
            if (foldermapVersion > cachedVersion && FolderMapCache.needsUpdate()){
                final boolean copied;
                // Delete and copy happen under the write lock, so a lookup waits rather than
                // opening a half-written file.
                this.writeLock.lock();
                try {
                    new File(this.cloudDbPath).delete();
                    copied = FileUtil.copyFile(FolderMapCache.getFolderMapPath(), this.cloudDbPath);
                } finally {
                    this.writeLock.unlock();
                }
                // On failure neither the version nor the time is stored, so the next call retries
                // without waiting 6 hours.
                if (!copied) {
                    LogUtils.logDebug(LogModule.alone, "foldermap, check cloud, copy file failed");
                }
                else {
                    // On success the version and check time are recorded, the source file is
                    // deleted and the version is published. isCloud is left unchanged here.
                    prefs.edit().putInt("foldermap.db.cache.cloud.version", foldermapVersion).commit();
                    prefs.edit().putLong("foldermap.db.cloud.check.last_time", System.currentTimeMillis()).commit();
                    new File(FolderMapCache.getFolderMapPath()).delete();
                    QuickPicPreferences.getInstance().setLatestCloudVersion(foldermapVersion);
                    LogUtils.logDebug(LogModule.alone, "foldermap, check cloud, succeed");
                }
            }
        }
    }
}
