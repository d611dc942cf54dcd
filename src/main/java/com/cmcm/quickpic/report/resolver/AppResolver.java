/*
 * Finds system-installed activities that can pick images or capture photos and video. Results are
 * keyed by package name, with the activity class name as the value. A single instance lives in
 * AppResolverHolder, and getInstance() returns it. Both lookups query the PackageManager and keep
 * only entries whose application has FLAG_SYSTEM set. Results accumulate in two long-lived maps
 * that are never cleared, so each call adds to earlier findings and returns the same map object.
 */
package com.cmcm.quickpic.report.resolver;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppResolver {

    private Map pickerActivities;
    private Map cameraActivities;

    AppResolver(){
        cameraActivities = new HashMap();
        pickerActivities = new HashMap();
    }

    public static AppResolver getInstance() {
        return AppResolverHolder.INSTANCE;
    }

    /**
     * Returns false for a null info or activityInfo, or an empty package or class name, so callers
     * can read activityInfo fields afterwards without their own checks. Only apps flagged
     * FLAG_SYSTEM return true.
     */
    private boolean isSystemActivity(ResolveInfo info) {
        if (null == info)
            return false;
        if (null == info.activityInfo)
            return false;
        String pkgName = info.activityInfo.packageName;
        String clsName = info.activityInfo.name;
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(clsName))
            return false;

        if (null != info.activityInfo.applicationInfo &&
                (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        }

        return false;
    }

    public Map getPickerActivities(){
        Map result = null;
        PackageManager pm = QuickApp.getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        List list = null;
        // If the query throws, the stack trace is printed and list stays null. The method then
        // returns null instead of the map.
        try {
            list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != list){
            Iterator iterator = list.iterator();
            while (iterator.hasNext()){
                ResolveInfo info = (ResolveInfo) iterator.next();
                if (isSystemActivity(info)){
                    // When a package has several matching activities, only the last one put is
                    // kept.
                    pickerActivities.put(info.activityInfo.packageName,info.activityInfo.name);
                }
            }
            result = pickerActivities;
        }
        return result;
    }

    public Map getCameraActivities(){
        final PackageManager pm = QuickApp.getContext().getPackageManager();
        final Intent intent = new Intent();
        // Results of three queries (image capture, video capture and video camera) are merged.
        // Repeats do not multiply entries, because put overwrites by package name.
        List<ResolveInfo> list = new ArrayList<ResolveInfo>();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        list.addAll(pm.queryIntentActivities(intent, 0));
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        list.addAll(pm.queryIntentActivities(intent, 0));
        intent.setAction(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
        list.addAll(pm.queryIntentActivities(intent, 0));

        Iterator aiterator = list.iterator();
        while (aiterator.hasNext()){
            ResolveInfo info = (ResolveInfo) aiterator.next();
            if (isSystemActivity(info)){
                cameraActivities.put(info.activityInfo.packageName,info.activityInfo.name);
            }
        }

        // Returns the shared map, never null, and it may include entries from earlier calls.
        return cameraActivities;
    }


}
