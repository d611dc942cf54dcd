/*
 * Serializable holder for one day of pictures together with its totals, selectable totals and
 * checked totals. Every counter is set from outside and none is derived from the pictures list, so
 * count and size can describe the whole day while the list holds only the pictures loaded so far.
 * LoadPictureTask creates and fills these groups, and PictureGroupManager recomputes their checked
 * and selectable counters.
 */
package com.cmcm.cloud.engine.backup;

import java.io.Serializable;
import java.util.List;

/**
 * 同一天图片分组
 * 包含checkstate
 */
public class DayPictureGroup implements Serializable {

    /**
     * 组的勾选状态
     */
    private CheckState checkState;

    /**
     * 时间戳
     */
    private long timestamp;

    /**
     * Last millisecond of the day, timestamp + 86,399,999, or 0 when the group has no positive
     * timestamp; loadMore starts the next page from it.
     */
    private long endTime;

    /**
     * 组中的图片
     */
    private List pictures;

    /**
     * 图片组含照片数
     */
    private int count;

    /**
     * 图片组含照片大小总和
     */
    private long size;

    /**
     * 可选图片个数
     */
    private int selectableCount;

    /**
     * 可选图片大小总和
     */
    private long selectableSize;

    /**
     * 勾选图片个数
     */
    private int checkedCount;

    /**
     * 勾选图片大小总和
     */
    private long checkedSize;



    /**
     * Returns the live list, so callers add pictures to the group through it.
     */
    public List getPictures() {
        return pictures;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCheckState(CheckState state) {
        this.checkState = state;
    }


    public void setPictures(List sortedList) {
        this.pictures = sortedList;
    }

    public long getSize() {
        return size;
    }

    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCount() {
        return count;
    }

    public void setSelectableCount(int count) {
        this.selectableCount = count;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public CheckState getCheckState() {
        return checkState;
    }

    public void setCheckedSize(long checkedSize) {
        this.checkedSize = checkedSize;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setSelectableSize(long selectableSize) {
        this.selectableSize = selectableSize;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns endTime, not the start timestamp.
     */
    public long getDate() {
        return getEndTime();
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public long getCheckedSize() {
        return checkedSize;
    }

    public int getSelectableCount() {
        return selectableCount;
    }

    public long getSelectableSize() {
        return selectableSize;
    }

    @Override
    public String toString() {
        return "group.count = " + count + ", group.size = " + size + ", list = " + pictures;
    }
}
