/*
 * Deletes the cloud copies of pictures given as id strings, then handles their local rows.
 * queryItems loads the rows and fills in missing server hashes. checkAndDelete stops the run when
 * there is no network or no row loaded, and reports ids without a row as failed. The remaining
 * hashes go to the engine's deleteRemote, DeleteSetCollector gathers the hashes it returns, and
 * those are mapped back to keys that decide which rows go to batchUpdate and what the listener is
 * told.
 */
package com.cmcm.cloud.core.picture;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cloud.core.ItemQuery;
import com.cmcm.cloud.core.SyncListener;
import com.cmcm.cloud.core.picture.dao.CloudPictureDao2;
import com.cmcm.cloud.core.picture.dao.PictureQueryDao;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.SimplePictureStatus;
import com.cmcm.cloud.http.BackupEndpoints;
import com.cmcm.cloud.infoc.CloudErrorInfoReport;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.sync.CloudOperations;
import com.cmcm.cloud.sync.CloudPictureManager;
import com.cmcm.cloud.user.session.UserSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 被删除的云端图片，需要同时删除本地标记
 */
public class PictureDeleter implements ItemQuery {

    private final CloudOperations engine;
    private final CloudPictureDao2 pictureDb;

    //PictureModule.getAppType()  由每个不同类型确定
    private final int appType;
    private Context context;

    public PictureDeleter(
            PictureModule module,
            Context context) {
        this.context = context;
        appType = module.getAppType();
        UserSession session = UserSession.getInstance();
        engine = new CloudPictureManager(session);
        pictureDb = CloudPictureDao2.getInstance(context);
    }

    /**
     * Errors from either stage are also reported with operation 3 and category 12. The return
     * value is the check's nonzero code, or else the delete call's code.
     */
    @Override
    public int queryItems(List keysToQuery, SyncListener callback) {
        int errCode;
        List<Picture> items = loadAndFillMd5(keysToQuery);
        List<String> keysQueried = extractIds(items);
        errCode = checkAndDelete(keysToQuery, keysQueried, callback);

        if (errCode != 0) {
            reportDeleteError(errCode, "canDel return false");
        } else {
            LogUtils.logInfo(LogModule.delete, "删除云端图片开始，数量：" + keysQueried.size());
             errCode = deleteCloudPictures(keysToQuery, items, keysQueried, callback);
            if (errCode != 0) {
                reportDeleteError(errCode, "delete cloud failed");
            }
        }

        return errCode;
    }

    /**
     * Server hashes are required because deleteRemote receives them and pickMatched matches on
     * them; empty ones are built with buildHashKey on the loaded objects in memory.
     */
    private List<Picture> loadAndFillMd5(List<String> ids) {
        List<Picture> items = loadPictures(ids);
        //获取md5
        for (Picture item : items) {
            if (TextUtils.isEmpty(item.getServerHash())) {
                String md5 = PictureUtil.buildHashKey(item);
                item.setServerHash(md5);
            }
        }
        return items;
    }


    /**
     * Each key must parse as a long, or NumberFormatException stops the whole call.
     */
    private List<Long> toIdList(List<String> items) {
        List<Long> keys = new ArrayList<>();
        for (String i : items) {
            keys.add(Long.parseLong(i));
        }
        return keys;
    }

    private List<Picture> loadPictures(List<String> keysToQuery) {
        List<Long> ids = toIdList(keysToQuery);
        return pictureDb.getPicturesByIds(ids);
    }

    /**
     * Sends a start for the keys, then a result with an empty first list and the keys as the
     * second list with errCode. It returns errCode so that the checks can return it directly.
     */
    private int reportFailure(List<String> keys, SyncListener callback, int errCode) {
        notifyStart(keys, callback);
        notifyDeleteResult(new ArrayList<String>(), keys, errCode, callback);
        return errCode;
    }

    private int deleteCloudPictures(List<String> keysToQuery, List<Picture> items,
            List<String> keysQueried, SyncListener callback) {
        notifyStart(keysQueried, callback);
        //回调，批量删除
        final Set<String> deletedKeys = new HashSet<String>();

        // deletedKeys is read right after deleteRemote returns, so only hashes the collector has
        // received by then count as matched.
        int errCode = engine.deleteRemote(extractMd5s(items), new DeleteSetCollector(this, deletedKeys));
        //匹配已删除的
        List<String> foundKeys = pickMatched(items, deletedKeys);
        // Example: for keys ["1","2","3"] where only the picture named "2" has a returned hash,
        // foundKeys is ["2"] and notCheckedKeys is ["1","3"], and the latter go to
        // removeLocalRecords and to the first list of the result.
        List<String> notCheckedKeys = excludeAll(keysToQuery, foundKeys);


        //删除本地记录
        removeLocalRecords(notCheckedKeys);

        //根据服务端返回判断成功
        notifyDeleteResult(notCheckedKeys, foundKeys, errCode, callback);

        return errCode;
    }

    private static void reportDeleteError(int errCode, String errMsg) {
        final int opType = 3;//删除
        final int category = 12;//云相册
        new CloudErrorInfoReport().setOpType(opType).setCategory(category).
                setErrCode(errCode).setErrInfo(errMsg).report();
    }

    private void notifyStart(List<String> keysQueried, SyncListener callback) {
        if (callback != null) {
            callback.onItemsChanged(appType, 3, keysQueried);
        }
    }

    /**
     * Keys for loaded rows are each picture's name, and checkAndDelete compares them against the
     * requested strings.
     */
    private List<String> extractIds(List<Picture> items) {
        List<String> keys = new ArrayList<>();
        for (Picture item : items) {
            keys.add(item.getName());
        }
        return keys;
    }

    private List<String> extractMd5s(List<Picture> items) {
        List<String> keys = new ArrayList<>();
        for (Picture item : items) {
            keys.add(item.getServerHash());
        }
        return keys;
    }

    private void notifyDeleteResult(List<String> failedItems, List<String> deletedItems, int errCode,
            SyncListener callback) {
        if (callback != null) {
            if (errCode == 0 && deletedItems.size() != 0) {
                errCode = -1;
            }
            callback.onItemsSynced(appType, 3, failedItems, deletedItems, errCode);
        }
    }

    /**
     * Skips the database update and the status refresh when the list is empty.
     */
    private void removeLocalRecords(List<String> keys) {
        if (keys.size() != 0) {
            List<Long> ids = toIdList(keys);
            ((PictureQueryDao) pictureDb).batchUpdate(ids);

            //刷新
            SimplePictureStatus.updateCloudPictures(context);
        }
    }

    /**
     * Returns -200101 without network and -1 when no row loaded, each after reporting every
     * requested key as failed. Ids without a row are reported with -100400, but the run still goes
     * on and 0 is returned.
     */
    private int checkAndDelete(List<String> keysToQuery, List<String> keysQueried,
            SyncListener callback) {
        //先判断能否删除
        if (!BackupEndpoints.isNetworkAvailable(context)) {
            LogUtils.logInfo(LogModule.delete, "无网");
            return reportFailure(keysToQuery, callback, -200101);
        } else if (keysQueried.size() == 0) {
            //没有可以删除的
            LogUtils.logInfo(LogModule.delete, "没有可删除图片");
            return reportFailure(keysToQuery, callback, -1);
        } else {
            //检查不能删除的
            List<String> notQueried = excludeAll(keysToQuery, keysQueried);

            if (notQueried.size() != 0) {
                reportFailure(notQueried, callback, -100400);
            }
        }
        return 0;
    }


    /*
     * 从源中排除所有target
     */
    private List<String> excludeAll(List<String> src, List<String> target) {
        // The source is copied so the caller's list is unchanged, and removeAll drops every copy
        // of a matched value. Example: [a,b,b,c] minus [b] gives [a,c].
        List<String> result = new ArrayList<>(src);
        result.removeAll(target);
        return result;
    }

    /**
     * Keeps the order of items, and a hash returned for several pictures marks each of them.
     */
    private List<String> pickMatched(List<Picture> items, Set<String> deletedKeys) {
        List<String> found = new ArrayList<String>();
        for (Picture item : items) {
            if (deletedKeys.contains(item.getServerHash())) {
                found.add(item.getName()); // the id key, as in keysToQuery, so failed items keep their rows
            }
        }
        return found;
    }

}
