/*
 * Classifies a foreground package and activity as a camera app or a gallery app, using fixed
 * package sets plus per-package activity overrides. One package such as com.android.gallery3d can
 * therefore count as gallery for some activities and as camera for others. All tables are filled
 * once in the static initializer and are only read afterwards.
 */
package com.jalmebex.floating.watcher;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppFilter {
    /**
     * Package names that isGalleryApp falls back to after its activity overrides.
     */
    public final static Set systemGalleryPackages = new HashSet();
    public final static Set cameraPackages = new HashSet();
    /**
     * Package to set of exact, case-sensitive activity names that force a gallery match;
     * cameraActivities maps a package to lowercase activity names that veto one.
     */
    final static Map galleryActivities = new HashMap();
    final static Map cameraActivities = new HashMap();
    static {
        initGalleryPackages();
        initCameraPackages();
        initGalleryActivities();
    }

    private static void initGalleryPackages() {
        systemGalleryPackages.add("com.miui.gallery");
        systemGalleryPackages.add("com.htc.album");
        systemGalleryPackages.add("com.asus.ephoto");
        systemGalleryPackages.add("com.android.gallery3d");
        systemGalleryPackages.add("com.sonyericsson.album");
        systemGalleryPackages.add("com.sec.android.gallery3d");
        systemGalleryPackages.add("com.lenovo.scg");
        systemGalleryPackages.add("com.google.android.gallery3d");
        systemGalleryPackages.add("com.meizu.media.gallery");
        systemGalleryPackages.add("com.vivo.gallery");
        systemGalleryPackages.add("com.gionee.gallery");

        // Stored in lowercase because isGalleryApp lowercases the activity before the lookup, so
        // an activity named com.android.camera.Camera matches this entry.
        addCameraActivity("com.android.gallery3d", "com.android.camera.camera");
        addCameraActivity("com.android.gallery3d", "com.android.camera.cameralauncher");
        addCameraActivity("com.lenovo.scg", "com.android.camera.cameralauncher");
    }

    private static void initCameraPackages() {
        cameraPackages.add("com.android.camera");
        cameraPackages.add("com.android.camera2");
        cameraPackages.add("com.lenovo.scg");
        cameraPackages.add("com.topapploft.free.gallery3d");
        cameraPackages.add("com.htc.camera");
        cameraPackages.add("com.asus.camera");
        cameraPackages.add("com.lge.camera");
        cameraPackages.add("com.sonyericsson.android.camera");
        cameraPackages.add("com.sec.android.app.camera");
        cameraPackages.add("com.google.android.GoogleCamera");
        cameraPackages.add("com.android.gallery3d");
        cameraPackages.add("com.meizu.media.camera");
        cameraPackages.add("com.huawei.camera");
        cameraPackages.add("com.android.hwcamera");
        cameraPackages.add("com.oppo.camera");
        cameraPackages.add("com.motorola.camera");
        cameraPackages.add("com.miui.camera");
        cameraPackages.add("com.mediatek.camera");
        cameraPackages.add("com.oneplus.camera");
    }

    /**
     * An empty activity skips the override and leaves the decision to the package set, which is
     * what RecentTaskTracker's running-process path supplies. Example: ("com.android.gallery3d",
     * "com.android.gallery3d.app.GalleryActivity") is listed as a gallery activity, so this
     * returns false although the package is in cameraPackages.
     */
    public static boolean isCameraApp(String packageName, String activity) {
        if (TextUtils.isEmpty(packageName)) return false;
        if (!TextUtils.isEmpty(activity)) {
            Set spe = (Set) galleryActivities.get(packageName);
            if (spe != null && spe.contains(activity)) return false;
        }
        return cameraPackages.contains(packageName);
    }

    /**
     * Order: an exact gallery activity wins, then a lowercase camera activity vetoes, then the
     * package set decides. Example: ("com.lenovo.scg", "com.android.camera.CameraLauncher")
     * lowercases to an entry in cameraActivities and returns false; any other activity of that
     * package returns true.
     */
    public static boolean isGalleryApp(String packageName, String activity) {
        if (TextUtils.isEmpty(packageName)) return false;
        if (!TextUtils.isEmpty(activity)) {
            Set spe = (Set) galleryActivities.get(packageName);
            if (spe != null && spe.contains(activity)) return true;
        }
        Set spe = (Set) cameraActivities.get(packageName);
        // The empty check keeps toLowerCase from running on a null activity.
        if (spe != null && !TextUtils.isEmpty(activity) && spe.contains(activity.toLowerCase())) return false;
        return systemGalleryPackages.contains(packageName);
    }

    private static void initGalleryActivities() {
        Set set = new HashSet();
        set.add("com.android.gallery3d.app.Gallery");
        set.add("com.android.gallery3d.app.GalleryActivity");
        set.add("com.huawei.gallery.app.GalleryActivity");
        galleryActivities.put("com.android.gallery3d", set);

        Set lenovo = new HashSet();
        lenovo.add("com.lenovo.scg.app.Gallery");
        galleryActivities.put("com.lenovo.scg", lenovo);
    }

    /**
     * Creates the package's set on first use; empty arguments are ignored and a repeated activity
     * is stored once.
     */
    private static void addCameraActivity(String pkg, String activity) {
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(activity)) return;
        Set spe = (Set) cameraActivities.get(pkg);
        if (spe == null) {
            spe = new HashSet();
            spe.add(activity);
            cameraActivities.put(pkg, spe);
        } else if (!spe.contains(activity)) spe.add(activity);
    }
}
