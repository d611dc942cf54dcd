/*
 * Implements PictureStore over one CloudPictureDao2, mostly by forwarding calls. A null filter
 * returns 0, 0L or null before the dao is reached. query, queryTotal and count use the dao as a
 * PictureQueryDao, so they throw ClassCastException unless the instance is of that type.
 * updateByPaths filters the incoming pictures before handing them to PictureUtil.
 */
package com.cmcm.cloud.core.picture;

import com.cmcm.cloud.core.PictureStore;
import com.cmcm.cloud.core.datastore.QueryFilter;
import com.cmcm.cloud.core.picture.dao.CloudPictureDao2;
import com.cmcm.cloud.core.picture.dao.PictureQueryDao;
import com.cmcm.cloud.core.picture.model.Picture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PictureDataSource implements PictureStore {
    private CloudPictureDao2 pictureDb;

    public PictureDataSource(CloudPictureDao2 pictureDb) {
        this.pictureDb = pictureDb;
    }

    /**
     * Removes, in place, the pictures whose takenAt is in excludedIds.
     */
    private void removeExcluded(List pictures, Set excludedIds) {
        Iterator it = pictures.iterator();
        while (it.hasNext()) {
            Picture picture = (Picture) it.next();
            boolean excluded = excludedIds.contains(picture.getTakenAt());
            if (excluded) {
                it.remove();
            }
        }
    }

    /**
     * Keeps pictures with takenAt above 0 in a new list, so removeExcluded never changes the
     * caller's list; null gives an empty list.
     */
    private List filterValid(List pictures) {
        List validPictures = new ArrayList();
        Iterator it;
        if (pictures != null) {
            it = pictures.iterator();
            while (it.hasNext()) {
                Picture picture = (Picture) it.next();
                boolean hasTime = picture.getTakenAt() > 0L;
                if (hasTime) {
                    validPictures.add(picture);
                }
            }
        }
        return validPictures;
    }

    @Override
    public int countByStatus(int status) {
        return this.pictureDb.countByType(status);
    }

    @Override
    public int countWithFilter(int fileType, QueryFilter filter) {
        // Same dao call as queryCount, with includeTrashed and grouped both false.
        return filter != null ? this.pictureDb.updateCheckFlag(filter.getWhereClause(), filter.getArgs(), fileType, false, false) : 0;
    }

    @Override
    public int queryCount(boolean includeTrashed, int fileType, QueryFilter filter, boolean grouped) {
        return filter == null ? 0 : pictureDb.updateCheckFlag(
                filter.getWhereClause(), filter.getArgs(), fileType,
                includeTrashed, grouped);
    }

    @Override
    public List queryPictures(int fileType, long fromId, int order) {
        return pictureDb.queryPictures(fileType, fromId, order);
    }

    @Override
    public List query(QueryFilter filter) {
        return filter == null ? null : ((PictureQueryDao) pictureDb).queryPictureList(filter);
    }

    @Override
    public void clearCache() {
        // With no id list, every cloud record is dropped: status 3 rows go back to local only and
        // status 2 rows are deleted.
        pictureDb.batchUpdate(null);
    }

    @Override
    public void deleteByPaths(List paths) {
        pictureDb.markAutoBackupChecked(paths);
    }

    /**
     * The list holds Picture objects. Pictures with no takenAt, or whose takenAt is already among
     * the client's stored system ids, are dropped, and the rest go to PictureUtil.processPictures.
     * Example: of three pictures, one with takenAt 0 and one already stored, the call returns 1.
     */
    @Override
    public int updateByPaths(List paths) {
        List validPictures = filterValid(paths);

        Set excludedIds = pictureDb.getClientSystemIds();
        removeExcluded(validPictures, excludedIds);

        PictureUtil.processPictures(validPictures, pictureDb);
        return validPictures.size();
    }

    @Override
    public long getLastTime(int fileType) {
        return pictureDb.getMaxIdByType(fileType);
    }

    @Override
    public long queryTotal(QueryFilter filter) {
        return filter == null ? 0L : ((PictureQueryDao) pictureDb).getTotalSize(filter);
    }

    @Override
    public void refresh() {
        pictureDb.clearAutoBackupCheck();
    }

    @Override
    public int count(QueryFilter filter) {
        return filter == null ? 0 : ((PictureQueryDao) pictureDb).countPictures(filter);
    }
}
