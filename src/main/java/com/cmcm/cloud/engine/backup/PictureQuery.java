package com.cmcm.cloud.engine.backup;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.core.datastore.CloudPictureFilter;
import com.cmcm.cloud.core.datastore.PictureStatusFilter;
import com.cmcm.cloud.core.datastore.QueryFilterBase;
import com.cmcm.cloud.core.picture.dao.CloudPictureDao2;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.task.manager.TaskDetailManager;
import com.cmcm.cloud.task.model.TaskDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The UI's questions about the picture store: counts, sizes and pictures by type, the categories
 * of the time line, and the pictures of finished backup tasks.
 * Types: 6 is the pictures waiting for auto backup (CloudPictureFilter), 1 to 5 are the status
 * codes of PictureStatusFilter, 5 being the pictures in the cloud and 3 those both here and in
 * the cloud.
 */
public class PictureQuery {

    /**
     * Category and operations of the task history: 12 is photos, 1 manual backup, 6 auto backup.
     */
    private static final int CATEGORY_PHOTO = 12;
    private static final int OPERATE_BACKUP = 1;
    private static final int OPERATE_AUTO_BACKUP = 6;

    private static PictureQuery instance;

    public static synchronized PictureQuery getInstance() {
        if (instance == null) {
            instance = new PictureQuery();
        }
        return instance;
    }

    private QueryFilterBase filterFor(int type) {
        if (type == 6) {
            return new CloudPictureFilter();
        }
        return new PictureStatusFilter().setStatus(type);
    }

    /**
     * Number of pictures of the type; -1 when the store cannot be read.
     */
    public int countAllPictures(int type) {
        return (int) EngineEntry.getQueryService().deleteByFilter(filterFor(type));
    }

    /**
     * Total size in bytes of the pictures of the type; -1 when the store cannot be read.
     */
    public long countAllPicturesLong(int type) {
        return EngineEntry.getQueryService().restoreByFilter(filterFor(type));
    }

    public int countByStatus(int status) {
        return (int) EngineEntry.getQueryService().deleteByFilter(new PictureStatusFilter().setStatus(status));
    }

    /**
     * Cloud pictures (type 5) in the given folders; a null or empty list counts all of them.
     * Other types count all pictures of the type.
     */
    public int countPictures(int type, List parentPaths) {
        if (type == 5) {
            return EngineEntry.getQueryService().deleteItemCount(parentPaths);
        }
        return countAllPictures(type);
    }

    /**
     * Up to count pictures of the type from offset on; newestFirst orders the pictures waiting for
     * auto backup by creation time (the status types are always newest first).
     */
    public List<Picture> queryPictures(int type, int offset, int count, boolean newestFirst) {
        QueryFilterBase filter = type == 6 ? new CloudPictureFilter().setOrderByCreateTime(newestFirst) : filterFor(type);
        filter.setRange(offset, count);
        return EngineEntry.getQueryService().queryPictures(filter);
    }

    public Picture getPictureById(long id) {
        return CloudPictureDao2.getInstance(AppContext.getContext()).getPictureById(id);
    }

    /**
     * The picture of a task detail's local id.
     */
    public Picture findPicture(long localId) {
        return getPictureById(localId);
    }

    /**
     * The time line's picture manager for a check mode (4 normal, 2 selectable, 5 all selected).
     */
    public PictureDataSource findCategory(int mode) {
        return PictureManagerFactory.getManager(mode);
    }

    /**
     * True while the local scan runs.
     */
    public boolean hasData() {
        return EngineEntry.getQueryService().isScanReady();
    }

    /**
     * True while the scan service is busy.
     */
    public boolean isReady() {
        return EngineEntry.getQueryService().isDeleteReady();
    }

    /**
     * True when pictures are both on the phone and in the cloud, so space can be freed.
     */
    public boolean shouldPromptCleanup() {
        return countByStatus(3) > 0;
    }

    /**
     * Number of pictures the auto backup has put in the cloud, as kept in the task history.
     */
    public int countRecords() {
        return new TaskDetailManager(AppContext.getContext(), CATEGORY_PHOTO, OPERATE_AUTO_BACKUP).getHistory().size();
    }

    /**
     * The first count pictures of the auto backup history.
     */
    public List<Picture> queryPictureList(int count) {
        return picturesOf(new TaskDetailManager(AppContext.getContext(), CATEGORY_PHOTO, OPERATE_AUTO_BACKUP).getHistory(), count);
    }

    /**
     * The first count pictures of the manual backup history.
     */
    public List<Picture> queryPictureIdsFromTasks(int count) {
        return picturesOf(new TaskDetailManager(AppContext.getContext(), CATEGORY_PHOTO, OPERATE_BACKUP).getHistory(), count);
    }

    /**
     * Loads the pictures of the details' keys (picture ids), skipping ids no longer in the store.
     */
    private List<Picture> picturesOf(List<TaskDetail> details, int count) {
        List<Picture> pictures = new ArrayList<Picture>();
        for (TaskDetail detail : details) {
            if (pictures.size() >= count) {
                break;
            }
            Picture picture = getPictureById(detail.keyAsLongOr(-1L));
            if (picture != null) {
                pictures.add(picture);
            }
        }
        return pictures;
    }
}
