/*
 * Carries out picture-category operations on top of BaseDataOperator: it queries pictures from the
 * engine with time-range or caller filters, applies selection and id filters to the engine, and
 * loads all cloud pictures grouped by parent path. The three queryPictures methods cast each
 * returned Item to Picture and, on any exception, log and return whatever was collected so far.
 * applyInBatches splits a selection into slices of 1500 and feeds each slice through
 * applyPictureIds, which turns the pictures' taken-at values into a SystemIdFilter.
 */
package com.cmcm.cloud.engine.facade;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.datastore.CompositeFilter;
import com.cmcm.cloud.core.datastore.CompressedFilter;
import com.cmcm.cloud.core.datastore.IdListFilter;
import com.cmcm.cloud.core.datastore.ParcelableIFilter;
import com.cmcm.cloud.core.datastore.QueryFilter;
import com.cmcm.cloud.core.datastore.SystemIdFilter;
import com.cmcm.cloud.core.datastore.TimeRangeFilter;
import com.cmcm.cloud.core.picture.ThumbnailLoader;
import com.cmcm.cloud.core.picture.dao.CloudPictureDao2;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.CategoryDataEngine;
import com.cmcm.cloud.engine.PictureSource;
import com.cmcm.cloud.engine.model.Item;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.backup.PictureGrouper;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片数据操作
 *
 */
public class PictureDataOperator extends BaseDataOperator {

    /**
     * Supplies the thumbnail loader; the query methods do not use it.
     */
    private PictureSource pictureService;

    public PictureDataOperator(CategoryDataEngine service, PictureSource pictureSource) {
        super(service);
        this.pictureService = pictureSource;
    }

    @Override
    public int getOperationType() {
        // Picture operation type; the query methods below pass the same 12 to getItemIds directly.
        return 12;
    }

    private void applyPictureIds(List<Item> items) {
        // A null result skips the filter entirely, so nothing is applied for this slice.
        List<Picture> pictures = EngineEntry.queryItems(items);
        if (pictures != null) {
            List<Long> takenAts = new ArrayList<Long>(pictures.size());
            for (Picture picture : pictures) {
                // Pictures with a taken-at value of zero or less are left out, so systemIds can be
                // shorter than items.
                if (picture.getTakenAt() > 0) {
                    takenAts.add(picture.getTakenAt());
                }
            }

            SystemIdFilter filter = new SystemIdFilter();
            long[] systemIds = new long[takenAts.size()];
            for (int i = 0; i < takenAts.size(); i++) {
                systemIds[i] = takenAts.get(i);
            }
            filter.setSystemIds(systemIds);

            // Applied with type 1 and refresh false; the array is empty when no picture had a
            // positive taken-at.
            this.applyFilter(true, 1, filter, false);
        }
    }

    public List queryPicturesPaged(int index, long dateModify, int start, int count,
                                   List annex) {
        List<Picture> images = new ArrayList<Picture>();
        try {
            TimeRangeFilter filter = new TimeRangeFilter();
            filter.setCreateTime(dateModify);
            filter.setAscending(false);
            // Descending order, with start and count setting the window of results.
            filter.setRange(start, count);
            filter.setInsertIndex(index);
            // Parent paths are only set when annex has entries; for null or empty they stay unset.
            if (annex != null && !annex.isEmpty()) {
                filter.setParentPaths(annex);
            }
            List<? extends Item> items = service.getItemIds(12, filter);

            for (Item item : items) {
                // A non-Picture item throws ClassCastException, which the catch turns into a
                // truncated list.
                images.add((Picture) item);
            }

        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup,
                    LogUtils.formatException(ex));
        }
        return images;
    }

    public void applyChanges(int scene, long[] cloudDeletable, long[] userDeletable,
                             CompositeFilter compositeFilter) {
        // Three independent steps in this order: cloud-deletable ids applied with refresh, the
        // composite filter narrowed by scene, then user-deletable ids with isApply false; each is
        // skipped when its input is null or empty.
        if (cloudDeletable != null && cloudDeletable.length > 0) {
            applyFilter(true, scene, new IdListFilter().setIds(cloudDeletable), true);
        }

        if (compositeFilter != null && compositeFilter.getFilterCount() > 0) {
            CompositeFilter filter = new CompositeFilter();
            filter.addAndFilter(compositeFilter);
            // Scene 2 adds a CompressedFilter to the AND chain; every other scene adds a default
            // TimeRangeFilter instead.
            if (scene == 2) {
                filter.addAndFilter(new CompressedFilter());
            } else {
                filter.addAndFilter(new TimeRangeFilter());
            }
            applyFilter(true, scene, filter, false);
        }

        if (userDeletable != null && userDeletable.length > 0) {
            applyFilter(false, scene, new IdListFilter().setIds(userDeletable), false);
        }
    }

    public List queryPictures(QueryFilter queryFilter) {
        List<Picture> images = new ArrayList<Picture>();
        try {
            // The filter goes to the engine unwrapped; queryPicturesByFilter wraps it in
            // ParcelableIFilter first.
            List<? extends Item> items = service.getItemIds(12, queryFilter);
            for (Item item : items) {
                images.add((Picture) item);
            }
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup,
                    LogUtils.formatException(ex));
        }
        return images;
    }

    public List queryPicturesByFilter(QueryFilter queryFilter) {
        List<Picture> images = new ArrayList<Picture>();
        try {
            List<? extends Item> items = service.getItemIds(12,
                    new ParcelableIFilter(queryFilter));
            for (Item item : items) {
                images.add((Picture) item);
            }
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup,
                    LogUtils.formatException(ex));
        }
        return images;
    }

    public ThumbnailLoader getThumbnailLoader() {
        return pictureService.getPictureSource();
    }

    public ThumbnailLoader createThumbnailLoader() {
        // Returns the same loader as getThumbnailLoader; nothing new is built here.
        return getThumbnailLoader();
    }

    public int applyInBatches(List selections) {
        if (selections == null || selections.isEmpty()) {
            // -1 signals no selection; 0 is returned once every slice has been applied.
            return -1;
        }

        int BATCH_SIZE = 1500;
        int count = Math.min(BATCH_SIZE, selections.size());
        int start = 0;
        while (true) {
            // With 3200 items the slices are 0 to 1500, 1500 to 3000, then 3000 to 3200, and the
            // last is shorter than 1500 so the loop ends. With exactly 1500 items the second slice
            // is 1500 to 1500, empty, and the loop returns. Elements are not type-checked when the
            // raw list is sliced.
            List<Item> sublist = selections.subList(start, count);
            if (sublist.isEmpty()) {
                return 0;
            }

            applyPictureIds(sublist);

            if (sublist.size() < BATCH_SIZE) {
                return 0;
            }

            start += BATCH_SIZE;
            count += BATCH_SIZE;
            count = Math.min(count, selections.size());
        }
    }

    public List getAllPictures() {
        long start = System.currentTimeMillis();
        // Loads cloud pictures through CloudPictureDao2 ordered by parent path and hands them to
        // PictureGrouper in that order; elapsed milliseconds are logged at debug level.
        List<Picture> pictures = CloudPictureDao2.getInstance(QuickApp.getContext())
                .getCloudPicturesOrderByParentPath();
        List result = PictureGrouper.groupPictures(pictures);
        LogUtils.logDebug(LogModule.alone,
                "耗时=" + (System.currentTimeMillis() - start));
        return result;
    }
}
