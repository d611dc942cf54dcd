package com.jalmebex.PicFolder;

import android.app.Application;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.cmcm.cloud.common.context.AppContext;
import com.jalmebex.cache.DeleteListener;
import com.jalmebex.cache.FileDeleter;
import com.jalmebex.cache.FolderCache;
import com.jalmebex.cache.FolderEntryLoader;
import com.jalmebex.cache.FolderList;
import com.jalmebex.cache.FolderScanner;
import com.jalmebex.cache.FolderSettings;
import com.jalmebex.cache.GalleryList;
import com.jalmebex.cache.MediaFilter;
import com.jalmebex.cache.MediaQuery;
import com.jalmebex.cache.MediaScanner;
import com.jalmebex.cache.PathResolver;
import com.jalmebex.cache.PictureCache;
import com.jalmebex.cache.ThumbnailCache;
import com.jalmebex.cache.ThumbnailLoader;
import com.jalmebex.support.image.ImageInfoCache;

import java.util.Date;

/**
 * The application. Holds the process-wide objects the rest of the code reaches through static
 * members; they are created in onCreate, so they are null before it has run.
 */
public class QuickApp extends Application {

    private static QuickApp instance;

    /**
     * Thumbnails kept in memory: a few screens of grid cells.
     */
    private static final int THUMBNAIL_CACHE_SIZE = 120;

    /**
     * versionCode of the installed package, read once in onCreate.
     */
    public static int versionCode;
    public static int densityDpi;

    /**
     * True once a media scan ran to its end.
     */
    public static boolean scanCompleted = false;
    public static boolean indexDirty = false;
    /**
     * True while folders hidden with a ".nomedia" marker are listed too; their titles are dimmed.
     */
    public static boolean showHidden = false;
    /**
     * Simple mode: opening a folder leaves its tile and the selection mode as they are.
     */
    public static boolean simpleMode = false;
    private static boolean busy = false;
    /**
     * Set when the folders on disk or the media filter changed and the folder list must be
     * loaded again; consumed by updateFolders(false).
     */
    private static boolean foldersChanged = false;

    // The media index: the device's photo and video folders, and what is needed to find, load
    // and show them.

    public static GalleryList gallery;
    /**
     * The media index as the store of the folders' files, told of changes (GalleryList.notifyChange).
     */
    public static GalleryList fileStore;
    /**
     * The folder kept pinned near the top of the gallery, or null.
     */
    public static FolderList currentFolder;
    public static FolderSettings folderSettings;
    public static MediaFilter mediaFilter;
    public static FolderEntryLoader folderLoader;
    public static FolderScanner scanner;
    public static FolderCache folderCache;
    public static PathResolver pathResolver;
    public static MediaScanner mediaScanner;
    /**
     * The media scanner as the store of the media records of files the app moves in.
     */
    public static MediaScanner recordStore;
    public static MediaQuery mediaQuery;
    public static ThumbnailCache thumbnailCache;
    public static ThumbnailLoader thumbnailLoader;
    /**
     * The viewer's decoded pictures: the current one and its neighbours.
     */
    public static PictureCache pictureCache;
    /**
     * Size and place of the pictures shown in the details popup.
     */
    public static ImageInfoCache imageInfoCache;
    public static FileDeleter fileDeleter;
    public static DeleteListener deleteListener;
    /**
     * Size of the display, refreshed on configuration changes.
     */
    public static DisplayInfo displayInfo = new DisplayInfo();
    /**
     * The folder grid's current view mode.
     */
    public static ViewMode viewMode = new ViewMode();

    public static QuickApp getInstance() {
        return instance;
    }

    /**
     * The application, as getInstance gives it; getContext and getApp are the same.
     */
    public static QuickApp getAppContext() {
        return getInstance();
    }

    public static QuickApp getContext() {
        return getInstance();
    }

    public static QuickApp getApp() {
        return getInstance();
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    /**
     * Date only, in the user's date format, so two times on the same day give the same text.
     */
    public static String formatDate(long millis) {
        return DateFormat.getDateFormat(instance).format(new Date(millis));
    }

    /**
     * Date and time of day, in the user's formats.
     */
    public static String formatTime(long millis) {
        Date date = new Date(millis);
        return DateFormat.getDateFormat(instance).format(date) + " " + DateFormat.getTimeFormat(instance).format(date);
    }

    public static synchronized void setFoldersChanged(boolean changed) {
        foldersChanged = changed;
    }

    public static void requestRefresh(boolean changed) {
        setFoldersChanged(changed);
    }

    public static void setMediaChanged(boolean changed) {
        setFoldersChanged(changed);
    }

    public static void setBusy(boolean isBusy) {
        busy = isBusy;
    }

    /**
     * With force the folders are marked changed and true is returned. Without it, returns whether
     * they were marked changed since the last call, and clears the mark.
     */
    public static synchronized boolean updateFolders(boolean force) {
        if (force) {
            foldersChanged = true;
            return true;
        }
        boolean changed = foldersChanged;
        foldersChanged = false;
        return changed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        displayInfo.update(getResources().getDisplayMetrics());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.setContext(this);
        com.cmcm.cloud.engine.binding.EngineEntry.start();
        com.cmcm.quickpic.crash.CrashHandler.getInstance().init(new com.cmcm.quickpic.crash.DefaultReportConfig(this));
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        // The folder-to-app map is unpacked from the assets once per versionCode, so after it is read.
        com.jalmebex.ui.backup.appicon.FolderMapDb.getInstance().scheduleInit();
        densityDpi = getResources().getDisplayMetrics().densityDpi;
        displayInfo.update(getResources().getDisplayMetrics());
        folderSettings = FolderSettings.getInstance(this);
        mediaFilter = new MediaFilter(PreferenceManager.getDefaultSharedPreferences(this));
        folderLoader = new FolderEntryLoader();
        scanner = new FolderScanner(this);
        folderCache = new FolderCache();
        pathResolver = new PathResolver(this);
        mediaScanner = new MediaScanner(this);
        recordStore = mediaScanner;
        mediaQuery = new MediaQuery(this);
        thumbnailCache = new ThumbnailCache(THUMBNAIL_CACHE_SIZE);
        thumbnailLoader = new ThumbnailLoader(this);
        pictureCache = new PictureCache(this, 4);
        imageInfoCache = new ImageInfoCache(this, 16);
        gallery = new GalleryList();
        fileStore = gallery;
        fileDeleter = new FileDeleter(this);
        deleteListener = new DeleteListener();
        // The foreground-app watcher behind the camera ball and the album popup (named, not linked).
        startService(new android.content.Intent().setClassName(this, "com.jalmebex.floating.watcher.FloatWatcherService"));
    }
}
