/*
 * Loads one page of pictures through the manager, splits it into DayPictureGroup objects by
 * formatted creation date, and merges those groups into the manager's items list when done.
 * loadPictures reads and writes the manager's shared fields (counts, checkedAll, lastChecked,
 * items) and relies on groups from earlier pages to carry a day's check state across page
 * boundaries. onPostExecute joins a returned group onto the manager's last group when both have
 * the same timestamp, then reports all items through the callback unless detachCallback cleared
 * it.
 */
package com.cmcm.cloud.engine.backup;

import android.util.Pair;

import com.jalmebex.ui.backup.storagetips.BaseAsyncTask;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.picture.model.Picture;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>第一步: 从数据库查询数据 <br>
 * 第二步: 设置组的checkstate checkedcount Checked size count/size/pics <br>
 * 第三步: 处理页之间分组的东西 <br> <br>
 * </p>
 */
class LoadPictureTask extends BaseAsyncTask {

    final BasePictureLoader manager;

    private int loadType;

    private long startTime;

    /**
     * Passed in the offset position of loadPicturePage, with maxCount in the count position.
     */
    private int pageCount;

    private int maxCount;

    private LoadCallback callback;

    public LoadPictureTask(BasePictureLoader manager, int loadType, long startTime,
                           int pageCount, int maxCount, LoadCallback callback) {
        this.manager = manager;
        this.loadType = loadType;
        this.startTime = startTime;
        this.pageCount = pageCount;
        this.maxCount = maxCount;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadPictures((Void[]) params);
    }

    protected List loadPictures(Void... params) {
        // A cancelled task returns null before touching any manager state.
        if (isCancelled()) {
            LogUtils.logDebug(LogModule.scan, "ActivityLife BaseLoadPictures doinBackupGround() isCancelled: " + this);
            return null;
        }
        List<DayPictureGroup> loadPictures = new LinkedList<>();
        // A start time of Long.MAX_VALUE rebuilds the totals: loadedCount and totalCount both take
        // getTotalCount, check state is reinitialised, and when checkedAll holds, the checked size
        // and count cover every picture.
        if (startTime == Long.MAX_VALUE) {
            manager.loadedCount = manager.getTotalCount();
            manager.totalCount = manager.loadedCount;
            manager.initCheckState();
            manager.syncCheckedAll();
            if (manager.checkedAll) {
                manager.checkedSize = manager.getTotalSize();
                manager.checkedPictureCount = manager.totalCount;
            }
        }
        LogUtils.logDebug(LogModule.scan, "ActivityLife BaseLoadPictures doinBackupGround() beforeLoadPictureList: " + this);
        // A start time of 0 raises the count limit to Integer.MAX_VALUE.
        if (startTime == 0) {
            maxCount = Integer.MAX_VALUE;
        }
        List<Picture> pictureList = manager.loadPicturePage(loadType, startTime, pageCount, maxCount, manager.sourceList);
        LogUtils.logDebug(LogModule.scan, "ActivityLife BaseLoadPictures doinBackupGround() LoadPictureList over: " + this);

        List<String> dateList = new ArrayList<>();
        if (pictureList != null && pictureList.size() > 0) {
            int groupPicCount = 0;
            long groupSize = 0;
            for (int i = 0; i < pictureList.size(); i++) {
                // dateList holds the date strings already seen in this page; a new group starts at
                // each first occurrence, and every picture joins the most recently created group.
                String dateStr = manager.dateFormat.format(pictureList.get(i).getCreateTime());
                if (!dateList.contains(dateStr)) {
                    long groupTimeStamp;
                    try {
                        // The timestamp is parsed back from the date string; negative values and
                        // parse failures both become 0.
                        groupTimeStamp = manager.dateFormat.parse(dateStr).getTime();
                        if (groupTimeStamp < 0) {
                            groupTimeStamp = 0;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        groupTimeStamp = 0;
                    }

                    DayPictureGroup group = new DayPictureGroup();
                    group.setTimestamp(groupTimeStamp);
                    if (groupTimeStamp > 0) {
                        // 24*60*60*1000 - 1 = 86,399,999; for example timestamp 1,000,000 gives
                        // endTime 87,399,999.
                        group.setEndTime(groupTimeStamp + 24 * 60 * 60 * 1000 - 1);
                    } else {
                        group.setEndTime(0);
                    }
                    group.setPictures(new ArrayList());

                    // When the manager's last loaded group has the same timestamp, this day
                    // continues from the previous page and inherits that group's check state,
                    // while lastChecked keeps its earlier value.
                    if (manager.items.size() > 0
                            && ((DayPictureGroup) manager.items.get(manager.items.size() - 1)).getTimestamp() == groupTimeStamp) {
                        //前后都属于同一组
                        group.setCheckState(((DayPictureGroup) manager.items.get(manager.items.size() - 1)).getCheckState());
                    } else {
                        //无前组 非checkall是not check
                        if (!manager.checkedAll) {
                            // Otherwise checkedAll decides the state, and lastChecked carries it
                            // to each picture of this group.
                            group.setCheckState(CheckState.NOT_CHECK);
                            manager.lastChecked = false;
                        } else {
                            group.setCheckState(CheckState.ALL_CHECK);
                            manager.lastChecked = true;
                        }
                    }
                    loadPictures.add(group);
                    dateList.add(dateStr);

                    groupPicCount = 0;
                    groupSize = 0;
                }
                DayPictureGroup group = loadPictures.get(loadPictures.size() - 1);

                //设置图片的勾选状态
                if (!manager.lastChecked) {
                    manager.notifyListener(pictureList.get(i), false);
                } else {
                    manager.notifyListener(pictureList.get(i), true);
                }

                //设置组里图片的个数和size
                group.getPictures().add(pictureList.get(i));
                if (i == 0 && group.getPictures().size() == group.getCount()) {
                    groupPicCount = group.getCount();
                    groupSize = group.getSize();
                }
                // A new group's count starts at 0 and is set to the running total after each
                // picture, so count and size grow by one picture per step; checked totals grow
                // only when lastChecked holds and the picture is selectable.
                if (group.getPictures().size() < group.getCount()) {
                    //组内图片未加载完时不更新组的个数和size
                } else {
                    groupPicCount += 1;
                    groupSize += pictureList.get(i).getSize2();
                    group.setCount(groupPicCount);
                    group.setSize(groupSize);

                    //设置组已选个数和size
                    if (manager.lastChecked) {
                        if (manager.isSelectable(pictureList.get(i))) {
                            group.setCheckedCount(group.getCheckedCount() + 1);
                            group.setCheckedSize(group.getCheckedSize() + pictureList.get(i).getSize2());
                        }
                    }
                    // 设置组可选个数
                    if (manager.isSelectable(pictureList.get(i))) {
                        group.setSelectableCount(group.getSelectableCount() + 1);
                        group.setSelectableSize(group.getSelectableSize() + pictureList.get(i).getSize2());
                    }
                }

                // The day of the page's last picture may continue on the next page, so its count
                // and size are replaced by the query totals for the whole day; selectable totals
                // are set equal to them, and checked totals as well when lastChecked holds.
                // Example: 3 pictures of a day end the page while the day holds 7, so count
                // becomes 7 and pictures.size() stays 3. A null pair keeps the page totals.
                if (i == pictureList.size() - 1 && group.getPictures().size() == group.getCount()) {
                    //如果在页间分组后也要处理组的个数和大小，先查出来再设置
                    Pair<Integer, Long> pair = manager.queryGroupInfo(group.getTimestamp(), group.getEndTime());
                    if (pair != null) {
                        group.setCount(pair.first);
                        group.setSize(pair.second);
                        group.setSelectableCount(group.getCount());
                        group.setSelectableSize(group.getSize());
                        if (manager.lastChecked) {
                            group.setCheckedCount(group.getCount());
                            group.setCheckedSize(group.getSize());
                        }
                    }
                }
            }
        }
        LogUtils.logDebug(LogModule.scan, "ActivityLife BaseLoadPictures doinBackupGround() loadOver return: " + this);
        return loadPictures;
    }

    @Override
    public void onPostExecute(Object result) {
        onPostExecute((List<DayPictureGroup>) result);
    }

    public void onPostExecute(List<DayPictureGroup> list) {
        super.onPostExecute(list);
        LogUtils.logDebug(LogModule.scan, "ActivityLife BaseLoadPictures onPostExecute() beforeLoadPictureList: " + this);
        int newLoadedCount = 0;
        // A null or empty list adds nothing, and onLoadEnd still runs with a new count of 0.
        if (list != null && !list.isEmpty()) {
            if (manager.isEmpty()) {
                manager.items.addAll(list);
            } else {
                DayPictureGroup lastGroup = (DayPictureGroup) manager.items.get(manager.items.size() - 1);
                // Pictures of a day split across pages are appended to the existing group and the
                // duplicate is removed from list, so the loop below counts only the remaining
                // groups. Example: existing last day D and returned [D with 3, E with 5] give D
                // three more pictures and newLoadedCount 3 + 5 = 8.
                if (lastGroup.getTimestamp() == list.get(0).getTimestamp()) {
                    lastGroup.getPictures().addAll(list.get(0).getPictures());
                    newLoadedCount += list.get(0).getPictures().size();
                    list.remove(0);
                    if (!list.isEmpty()) {
                        manager.items.addAll(list);
                    }
                } else {
                    manager.items.addAll(list);
                }
            }
            for (int i = 0; i < list.size(); i++) {
                newLoadedCount += list.get(i).getPictures().size();
            }
        }
        if (callback != null) {
            LogUtils.logDebug(LogModule.scan, "ActivityLife BaseLoadPictures onPostExecute() onLoadEnd callback: " + this);
            // The callback receives the manager's whole items list, not just this page, plus
            // loadedCount.
            callback.onLoadEnd(manager.items, newLoadedCount, manager.loadedCount);
        } else {
            LogUtils.logDebug(LogModule.scan, "ActivityLife BaseLoadPictures onPostExecute() onLoadEnd callback == null: " + this);
        }
    }

    /**
     * After detaching, a later onPostExecute still merges groups into the manager but calls no
     * callback.
     */
    public void detachCallback() {
        if (callback != null) {
            callback = null;
        }
    }

}
