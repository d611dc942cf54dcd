/*
 * Tracks the newest photo in the media store and tells a PhotoListener about new or changed
 * photos. Three sources feed it: a broadcast receiver for new-picture actions, registered in the
 * constructor; a content observer, registered by startWatching only below API 14, that triggers
 * scanNewPhotos; and LastPhotoChecker runs on a shared single-thread executor. lastPhotoPath is
 * the state they share, and it marks the newest photo already reported. setListener must come
 * before startWatching, which does nothing without a listener.
 */
package com.jalmebex.models.camera;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.prefs.BubblePrefs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 监听photo的change 和 add, 并通知listener.
 */
public class CameraMonitor {
    /**
     * getLastPhoto matches against this directory. It is seeded from prefs and replaced by
     * PhotoTakenTask with the parent of each newly taken photo. When it is null, the folder
     * settings decide which folders count.
     */
    String cameraDir;
    /**
     * Written by scanNewPhotos, LastPhotoChecker and PhotoTakenTask, and null until one of them
     * sets it.
     */
    String lastPhotoPath;
    Context context;
    PhotoListener listener;
    /**
     * Starts on external storage. After getLastPhoto switches it to internal storage it stays
     * there, and scanNewPhotos then queries internal storage too.
     */
    private Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private boolean observerRegistered;
    /**
     * With a null handler, onChange is delivered directly rather than posted to a Handler.
     */
    private ContentObserver observer = new MediaObserver(this, null);
    BroadcastReceiver receiver = new PhotoBroadcastReceiver(this);
    private boolean receiverRegistered;
    /**
     * Static, so all monitors share one worker thread, their checks run one at a time in
     * submission order, and nothing here shuts it down.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The receiver is registered before any listener is set, and PhotoTakenTask checks for a null
     * listener, so an early broadcast does not need one.
     */
    public CameraMonitor(Context context) {
        this.context = context;
        this.cameraDir = BubblePrefs.getInstance(context).getCameraDir();

        //注册cameraReceive
        registerPhotoReceiver();
    }

    /**
     * Walks photos newest first, reports every row above the previous mark, then makes the newest
     * row the new mark. For example, with rows C, B, A and a mark of B, only C is reported and the
     * mark becomes C. A mark that is not found, such as null, means every row is reported.
     */
    final void scanNewPhotos() {
        String[] photoDataPath = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(photoUri, photoDataPath,
                null, null, "datetaken DESC");
        if (cursor == null) {
            return;
        }
        // The first row read is the newest, so it becomes the next mark, and an empty cursor keeps
        // the old mark.
        boolean addedImage = false;
        String mark = this.lastPhotoPath;
        while (cursor.moveToNext()) {
            String data = cursor.getString(0);

            if (!addedImage) {
                addedImage = true;
                mark = data;
            }

            if (data.equals(this.lastPhotoPath)) {
                break;
            }
            this.listener.onPhotoAdded(data); // each new row is reported with its own path
            this.listener.onPhotoChanged(data);
        }
        cursor.close();
        // The mark is updated only after the loop, so the row equal to the old mark ends the scan
        // without being reported.
        this.lastPhotoPath = mark;
    }

    private void registerPhotoReceiver() {
        IntentFilter filter = new IntentFilter();

        // API 17 and up listens for the platform action, API 14 to 16 for the camera app's action,
        // and below 14 no action is added; there, detection relies on the content observer from
        // startWatching.
        if (Build.VERSION.SDK_INT >= 17) {
            filter.addAction("android.hardware.action.NEW_PICTURE");
        } else if (Build.VERSION.SDK_INT >= 14) {
            filter.addAction("com.android.camera.NEW_PICTURE");
        }

        try {
            // addDataType can throw for a malformed MIME string, and in that case the failure is
            // only logged and the receiver stays unregistered.
            filter.addDataType("image/*");
            // The flag makes repeat calls do nothing until unregisterPhotoReceiver clears it.
            if (!receiverRegistered) {
                context.registerReceiver(receiver, filter);
                receiverRegistered = true;
            }
        } catch (IntentFilter.MalformedMimeTypeException e1) {
            LogUtils.logWarn(LogModule.floatwin, LogUtils.formatException(e1));
        }
    }

    public void startWatching() {
        if (listener != null) {
            // Both image tables are observed only below API 14, and the flag keeps them from being
            // registered twice.
            if (Build.VERSION.SDK_INT < 14 && !observerRegistered) {
                observerRegistered = true;
                context.getContentResolver().registerContentObserver(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer);
                context.getContentResolver().registerContentObserver(
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, observer);
            }

            // Each call queues another last-photo check, even while one is still pending.
            executor.execute(new LastPhotoChecker(this));
        }
    }

    public void setListener(PhotoListener listener) {
        this.listener = listener;
    }

    /**
     * Removes only the content observer, and the broadcast receiver stays registered until
     * unregisterPhotoReceiver runs.
     */
    public void stopObserving() {
        if (observerRegistered) {
            observerRegistered = false;

            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * Returns the newest photo, ordered by date taken, that lies under cameraDir, or, without a
     * cameraDir, whose parent the folder settings call a camera folder. It returns null when
     * nothing matches, the context is null or the query throws.
     */
    public String getLastPhoto() {
        if (context == null) {
            return null;
        }

        ContentResolver contentResolver = context.getContentResolver();
        String dataPath = null;
        Cursor cursor = null;

        try {
            cursor = contentResolver.query(photoUri, new String[]{
                    MediaStore.Images.Media.DATA}, null, null, "datetaken DESC");

            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();//关闭cursor
                }
                // Falls back to internal storage when external storage gives no cursor or no rows.
                photoUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;//更改尝试查询的Uri
                cursor = contentResolver.query(photoUri,
                        new String[]{
                                MediaStore.Images.Media.DATA},
                        null,
                        null,
                        "datetaken DESC");
            }

            if (cursor == null) {
                LogUtils.logWarn(LogModule.floatwin, "no photo found");
                return null;
            }

            while (cursor.moveToNext()) {
                dataPath = cursor.getString(0);

                if (!TextUtils.isEmpty(dataPath)) {
                    // Takes the parent directory; for example, /sdcard/DCIM/Camera/a.jpg gives
                    // /sdcard/DCIM/Camera. A path without a slash makes substring throw, which the
                    // catch below logs before null is returned.
                    String tempCamera = dataPath.substring(0, dataPath.lastIndexOf('/'));

                    if (cameraDir != null) {
                        // This is a substring test, not a prefix test, so cameraDir may appear
                        // anywhere in the path.
                        if (dataPath.contains(cameraDir)) {
                            return dataPath;
                        }
                    } else {
                        if (QuickApp.folderSettings.isCameraFolder(tempCamera)) {
                            return dataPath;
                        }
                    }
                }
            }
        } catch (Throwable e1) {
            LogUtils.logWarn(LogModule.floatwin, "getLastPhoto = " + LogUtils.formatException(e1));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Does nothing unless the receiver is registered, and only the constructor registers it, so
     * once unregistered it stays off for this instance.
     */
    public void unregisterPhotoReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);

            receiverRegistered = false;
        }
    }

}
