/*
 * Keeps a cached summary of the user's cloud album and quota in CloudLoginPreferences and
 * broadcasts package-scoped intents when it changes: an info intent for counts and space, a thumb
 * intent for the cover picture. updateFirstTimeData runs first in the cloud and space updates.
 * When the cache is missing or invalid, it rebuilds everything from UserInfoManager and the
 * picture database (or does nothing without a token) and returns true, so the caller skips its
 * incremental step. The three update methods are static synchronized and serialize on the class.
 */
package com.cmcm.cloud.engine;

import android.content.Context;
import android.content.Intent;

import com.cmcm.cloud.common.util.AppEnvironment;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.CloudConfigData;
import com.cmcm.cloud.config.CloudLoginPreferences;
import com.cmcm.cloud.core.datastore.QueryFilterBase;
import com.cmcm.cloud.core.datastore.TimeRangeFilter;
import com.cmcm.cloud.core.picture.dao.CloudPictureDao2;
import com.cmcm.cloud.core.picture.dao.PictureQueryDao;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.user.session.UserInfoManager;

import java.util.List;

/**
 * 保存图片及用户的简要状态，并发送更新广播。
 */
public class SimplePictureStatus
{
    // 图片个数
    private static int countPictures(CloudPictureDao2 db)
    {
        return ((PictureQueryDao) db).countPictures(new TimeRangeFilter());
    }

    /**
     * 云相册图片状态更新。
     *
     * @param context 上下文。
     */
    public synchronized static void updateCloudPictures(Context context)
    {
        CloudLoginPreferences info = CloudLoginPreferences.getInstance(context);
        CloudConfigData config = info.loadCachedData();
        if (!updateFirstTimeData(context, config)) {
            CloudPictureDao2 db = CloudPictureDao2.getInstance(context);
            int total = countPictures(db);
            // Example: cached 10 and database 12 stores 12 and broadcasts info; equal counts send
            // nothing.
            if (total != config.getCloudPhotoNum()) {
                CloudLoginPreferences.getInstance(context).setCloudPhotoNum(total);
                notifyInfoUpdate(context);
            }

            // An empty album stores a new default Picture's fields as the cover and sends a thumb
            // broadcast on every call, with no comparison.
            if (total == 0) {
                savePictureConfig(info, new Picture());
                notifyThumbUpdate(context);
            } else {
                List pictures = queryFirstPicture(db);
                if (pictures != null && pictures.size() == 1) {
                    Picture picture = (Picture) pictures.get(0);
                    // The cover is replaced only when the first picture's id differs, e.g. cached
                    // 5 and found 7; cached 5 and found 5 sends nothing.
                    if (config.getPhotoId() != picture.getId()) {
                        savePictureConfig(info, picture);
                        notifyThumbUpdate(context);
                    }
                }
            }

            LogUtils.logDebug(LogModule.alone, "SimplePictureStatus updateCloudPictureData");
        }
    }

    /**
     * 更新用户空间数据。
     *
     * @param context       上下文。
     * @param totalSpace    总空间大小。
     * @param availableSize 可用空间大小。
     */
    public static synchronized void updateUserData(Context context, long totalSpace, long availableSize)
    {
        CloudLoginPreferences cache = CloudLoginPreferences.getInstance(context);
        CloudConfigData config = cache.loadCachedData();
        // Unlike updateCloudPictures, both values are written and info is broadcast even when
        // unchanged.
        if (!updateFirstTimeData(context, config)) {
            cache.setTotalSpace(totalSpace);
            cache.setLeftSpace(availableSize);
            notifyInfoUpdate(context);
            LogUtils.logDebug(LogModule.alone, "SimplePictureStatus updateUserData");
        }
    }

    public synchronized static void updateLoginStatus(Context context, boolean login)
    {
        // Login copies token state and quota from UserInfoManager, and logout clears login data;
        // either way info is broadcast, without the first-time check.
        if (login) {
            CloudLoginPreferences info = CloudLoginPreferences.getInstance(context);
            UserInfoManager manager = UserInfoManager.getInstance(context);
            saveUserConfig(info, manager);
        } else {
            CloudLoginPreferences.getInstance(context).clearLoginData();
        }
        notifyInfoUpdate(context);
        LogUtils.logDebug(LogModule.alone, "SimplePictureStatus updateLoginStatus");
    }

    // 保存图片信息。
    private static void savePictureConfig(CloudLoginPreferences info, Picture picture)
    {
        // Orientation receives getWidth() and the server key receives getDescription(), so readers
        // get those values under these names.
        info.setPhotoId(picture.getId());
        info.setPhotoThumbPath(picture.getFilePath());
        info.setTakeTime(picture.getTakeTime());
        info.setOrientation(picture.getWidth());
        info.setServerUniqueKey(picture.getDescription());
    }

    // 保存用户信息。
    private static void saveUserConfig(CloudLoginPreferences info, UserInfoManager manager)
    {
        info.setLogin(manager.hasToken());
        info.setTotalSpace(manager.loadSpaceQuota());
        info.setLeftSpace(manager.loadSpaceLeftSize());
    }

    public static boolean updateFirstTimeData(Context context, CloudConfigData config)
    {
        // Any of a null, invalid or file-unavailable config forces a full rebuild instead of the
        // incremental update.
        if (config == null || !config.isValid() || config.isFileUnavailable()) {  // 数据未初始化
            CloudLoginPreferences loginHolder = CloudLoginPreferences.getInstance(context);
            UserInfoManager manager = UserInfoManager.getInstance(context);
            // 本地没有有效token，跳过初始化。
            if (!manager.hasToken()) {
                // Returns true with nothing written, so callers also skip their update while no
                // token is stored.
                return true;
            }

            // 更新用户相关信息。
            saveUserConfig(loginHolder, manager);

            // 更新云相册数量。
            CloudPictureDao2 db = CloudPictureDao2.getInstance(context);
            int total = countPictures(db);
            // The count is stored without comparison and info is always broadcast; the cover is
            // set only if exactly one picture comes back, otherwise the old cover fields stay.
            loginHolder.setCloudPhotoNum(total); // 更新照片数

            // 通知信息更新。
            notifyInfoUpdate(context);

            // 加载一张图片。
            List pictures = queryFirstPicture(db);
            if (pictures != null && pictures.size() == 1) {
                Picture picture = (Picture) pictures.get(0);
                savePictureConfig(loginHolder, picture);
                notifyThumbUpdate(context);
            }
            LogUtils.logInfo(LogModule.alone, "SimplePictureStatus updateFirstTimeData");
            return true;
        }
        return false;
    }

    private static List queryFirstPicture(CloudPictureDao2 db)
    {
        // 查询一张图片。
        QueryFilterBase filter = new TimeRangeFilter();
        // Limits the query to range 0 to 1; callers accept the list only when it holds exactly one
        // picture.
        filter.setRange(0L, 1L);
        return ((PictureQueryDao) db).queryPictureList(filter);
    }

    // 发送缩略图更新广播
    private static void notifyThumbUpdate(Context context)
    {
        LogUtils.logDebug(LogModule.alone, "notifyPictureThumbUpdate");
        Intent intent = new Intent();
        intent.setAction("com.cmcm.cloud.picture.thumb");
        // Restricting delivery to the app's own package keeps other apps from receiving it; a
        // failed send is logged and dropped.
        intent.setPackage(AppEnvironment.getPackageName());
        try {
            context.sendBroadcast(intent);
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.alone, "Error send thumb update broadcast");
        }
    }

    private static void notifyInfoUpdate(Context context)
    {
        LogUtils.logDebug(LogModule.alone, "notifyPictureInfoUpdate");
        Intent intent = new Intent();
        intent.setAction("com.cmcm.cloud.picture.info");
        intent.setPackage(AppEnvironment.getPackageName());
        try {
            context.sendBroadcast(intent);
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.alone, "Error send info update broadcast");
        }
    }
}
