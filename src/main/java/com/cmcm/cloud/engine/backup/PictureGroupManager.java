/*
 * Singleton manager that pages pictures from pictureDataOperator, queries per-day counts and sizes
 * through EngineEntry's query service, and keeps per-group check totals in step with the active
 * check policy. setCheckPolicy maps the policy type to the static policyType (1 AllSelectedPolicy,
 * 2 SelectablePolicy, 3 NormalCheckPolicy), and that value changes which filter queryGroupInfo
 * builds, which operator calls supply the group count and total size, and whether the last group's
 * checked totals are zeroed. LoadPictureTask merges loaded day groups into the inherited items
 * list.
 */
package com.cmcm.cloud.engine.backup;

import android.util.Pair;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.datastore.CompositeFilter;
import com.cmcm.cloud.core.datastore.CompressedFilter;
import com.cmcm.cloud.core.datastore.CreateTimeFilter;
import com.cmcm.cloud.core.datastore.TimeRangeFilter;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.binding.EngineEntry;

import java.util.List;

/**
 * <p>Description: 图片管理器 <br>
 * </p>
 */
public class PictureGroupManager extends BasePictureLoader {

    private static volatile PictureGroupManager instance = null;

    /**
     * Static, so shared by every manager instance including AltPictureGroupManager.
     */
    protected static int policyType;

    public PictureGroupManager() {
    }

    /**
     * 获取单例PictureGroupManager
     *
     * @return PictureGroupManager
     */
    public static PictureGroupManager getLastSection() {
        // Double-checked locking on the volatile field; the policy is set on the new manager
        // before it is published.
        if (instance == null) {
            synchronized (PictureGroupManager.class) {
                if (instance == null) {
                    PictureGroupManager manager = new PictureGroupManager();
                    manager.setCheckPolicy(new AllSelectedPolicy());
                    policyType = 1;
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * 重新计算各组的已选个数、可选个数和已选大小
     */
    private void cancelLoadTask() {
        // With no groups nothing changes. The last group may be only partly loaded, so its numbers
        // come from queryGroupInfo for its day: checked and selectable counts both take the
        // queried count and checked size takes the queried size, while a failed query leaves all
        // three at 0. Under policyType 3 the last group's checked count and size are zeroed while
        // its selectable count stays.
        if (!isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                int selectableCount = 0;
                int checkedCount = 0;
                long checkedSize = 0;
                if (i == items.size() - 1) {
                    // 末组从数据库查询个数和大小
                    DayPictureGroup group = (DayPictureGroup) items.get(items.size() - 1);
                    Pair<Integer, Long> pair = queryGroupInfo(group.getTimestamp(),
                            group.getEndTime());
                    if (pair != null) {
                        checkedSize = pair.second;
                        checkedCount = pair.first;
                    }
                    selectableCount = checkedCount;

                    if (policyType == 3) {
                        checkedSize = 0;
                        checkedCount = 0;
                    }

                } else {
                    // Earlier groups are fully loaded, so their counts are taken picture by
                    // picture with the current isSelectable and isPictureChecked, and checked size
                    // sums only checked pictures.
                    for (int j = 0; j < ((DayPictureGroup) items.get(i)).getPictures().size(); j++) {
                        final Picture pic = (Picture) ((DayPictureGroup) items.get(i)).getPictures().get(j);
                        if (isSelectable(pic)) {
                            ++selectableCount;
                        }
                        if (isPictureChecked(pic)) {
                            ++checkedCount;
                            checkedSize += pic.getSize2();
                        }
                    }
                }

                ((DayPictureGroup) items.get(i)).setCheckedCount(checkedCount);
                ((DayPictureGroup) items.get(i)).setSelectableCount(selectableCount);
                ((DayPictureGroup) items.get(i)).setCheckedSize(checkedSize);
            }
        }
    }

    /**
     * 查询指定时间段内图片的个数和大小
     *
     * @param startTime
     * @param endTime
     * @return
     */
    @Override
    public Pair<Integer, Long> queryGroupInfo(final long startTime,
                                               final long endTime) {
        // Matches pictures of sourceList created in the startTime to endTime range, ANDed with a
        // TimeRangeFilter, plus a CompressedFilter when policyType is 2.
        CreateTimeFilter createTimeFilter = new CreateTimeFilter(sourceList);
        createTimeFilter.setTimeRange(startTime, endTime);

        CompositeFilter compositeFilter = new CompositeFilter();
        compositeFilter.addAndFilter(new TimeRangeFilter());
        compositeFilter.addAndFilter(createTimeFilter);
        if (policyType == 2) {
            compositeFilter.addAndFilter(new CompressedFilter());

        }

        try {
            // The count is deleteByFilter's return value cast to int and the size is querySize on
            // the same filter; any exception returns null, which LoadPictureTask treats as keeping
            // its page totals and cancelLoadTask as zero.
            int count = (int) EngineEntry.getQueryService().deleteByFilter(compositeFilter);
            long size = EngineEntry.getQueryService().querySize(compositeFilter);
            return Pair.create(count, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List loadPicturePage(int loadType, long startTime, int offset, int count, List sourceList) {
        // Without an operator it returns null, which LoadPictureTask handles as an empty page.
        if (pictureDataOperator != null) {
            return pictureDataOperator.queryPicturesPaged(loadType, startTime, offset, count, sourceList);
        } else {
            LogUtils.logWarn(LogModule.alone, "mPictureDataOperator is null");
            return null;
        }
    }


    /**
     * 设置勾选策略并重新计算分组数据
     *
     * @param policy
     */
    @Override
    public void setCheckPolicy(PictureCheckPolicy policy) {
        // Order matters: policyType is set from the inherited listener field's type before group
        // totals are recomputed and totalCount refreshed, since cancelLoadTask, queryGroupInfo and
        // getGroupCount all read it. initCheckState runs only for NormalCheckPolicy, and a null
        // listener skips all of this.
        super.setCheckPolicy(policy);

        if (listener != null) {
            if (listener instanceof NormalCheckPolicy) {
                initCheckState();
                policyType = 3;
            } else if (listener instanceof SelectablePolicy) {
                policyType = 2;
            } else if (listener instanceof AllSelectedPolicy) {
                policyType = 1;
            }
            this.cancelLoadTask();

            totalCount = getGroupCount();
        }
    }

    /**
     * 加载第一页
     */
    public void loadInitial(LoadCallback callback) {
        this.loadPictures3(0, Long.MAX_VALUE, 0, 10, callback);
    }

    public void loadMore(LoadCallback callback) {
        // Continues after the last group: its endTime and loaded picture count are passed on with
        // 100, where loadInitial passes Long.MAX_VALUE and 10. When endTime is 0, the first
        // argument becomes the row index of the group's last picture instead of 0. With no groups
        // nothing is requested.
        int offset = 0;
        if (items != null && items.size() != 0) {
            DayPictureGroup lastGroup = (DayPictureGroup) items.get(items.size() - 1);
            if (lastGroup != null) {
                long time = lastGroup.getEndTime();
                List<Picture> lastPictures = lastGroup.getPictures();
                int addCount = 0;
                if (lastPictures != null) {
                    addCount = lastPictures.size();
                }
                if (time == 0 && lastPictures != null) {
                    offset = (int) lastPictures.get(lastPictures.size() - 1).getRowIndex();
                }
                this.loadPictures3(offset, time, addCount, 100, callback);
            }
        }

    }


    public int countPictures(List devices) {
        // The count is deleteByFilter's return value for a CompressedFilter over devices, cast to
        // int.
        CompressedFilter compressedFilter = new CompressedFilter(devices);
        return (int) pictureDataOperator.deleteByFilter(compressedFilter);
    }


    /**
     * 获取group勾选个数
     *
     */
    @Override
    public int getCheckedCount(int groupIndex) {

        // Returns 0 when there are no groups or groupIndex is outside 0..size-1. A last group
        // still partly loaded (fewer pictures than its count) uses the base class's value; any
        // other group is counted with isPictureChecked over its loaded pictures.
        int checkedCount = 0;
        if (!isEmpty() && groupIndex >= 0 && groupIndex <= this.getGroups().size() - 1) {
            if (groupIndex == this.getGroups().size() - 1 && ((DayPictureGroup) this.getGroups().get(groupIndex)).getPictures().size() < ((DayPictureGroup) this.getGroups().get(groupIndex)).getCount()) {
                checkedCount = super.getCheckedCount(groupIndex);
            } else {
                for (Picture picture : (List<Picture>) ((DayPictureGroup) this.getGroups().get(groupIndex)).getPictures()) {
                    checkedCount = isPictureChecked(picture) ? checkedCount + 1
                            : checkedCount;
                }
            }
        }
        return checkedCount;
    }

    /**
     * 获取group可选个数
     *
     */
    @Override
    public int getSelectableCount(int groupIndex) {
        // Same range and partial-last-group rule as getCheckedCount, counting isSelectable
        // instead.
        int selectableCount = 0;
        if (!isEmpty() && groupIndex >= 0 && groupIndex <= this.getGroups().size() - 1) {
            if (groupIndex == this.getGroups().size() - 1 && ((DayPictureGroup) this.getGroups().get(groupIndex)).getPictures().size() < ((DayPictureGroup) this.getGroups().get(groupIndex)).getCount()) {
                selectableCount = super.getSelectableCount(groupIndex);
            } else {
                for (Picture picture : (List<Picture>) ((DayPictureGroup) this.getGroups().get(groupIndex)).getPictures()) {
                    selectableCount = isSelectable(picture) ? selectableCount + 1
                            : selectableCount;
                }
            }
        }
        return selectableCount;
    }

    @Override
    public int getGroupCount() {
        // Under policyType 3 the count comes from restoreItemCount, otherwise from
        // deleteItemCount, both over sourceList; -1 means there is no operator.
        if (pictureDataOperator != null) {

            if(policyType == 3){
                return pictureDataOperator.restoreItemCount(this.sourceList);
            }

            return this.pictureDataOperator.deleteItemCount(this.sourceList);
        }
        return -1;
    }

    @Override
    public long getTotalSize() {
        // Mirrors getGroupCount: restoreItems under policyType 3, deleteItems otherwise, -1
        // without an operator.
        if (pictureDataOperator != null) {
            if(policyType == 3){
                return pictureDataOperator.restoreItems(this.sourceList);
            }

            return this.pictureDataOperator.deleteItems(this.sourceList);
        }
        return -1;
    }

    @Override
    public int getTotalCount() {
        // Uses restoreItemCount under every policy, unlike getGroupCount; a Long.MAX_VALUE load in
        // LoadPictureTask copies it into loadedCount and totalCount.
        if (pictureDataOperator != null) {
            return pictureDataOperator.restoreItemCount(this.sourceList);
        }
        return -1;
    }


}
