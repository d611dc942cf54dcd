/*
 * Records a finished file operation for Parcel transport and conversion back into a TaskDetail. It
 * holds task id, category, operation, total and processed sizes, an int state and the file key.
 * Like TaskDetail, it is its own Item and ItemHolder, named by key and sized by totalSize. The
 * parcel constructor reads in writeToParcel order: taskId, category, totalSize, state,
 * processSize, operate, key.
 */
package com.cmcm.cloud.task.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.cloud.core.model.ItemHolder;
import com.cmcm.cloud.engine.model.Item;

public class TaskHistory implements Parcelable, ItemHolder, Item {
    private long taskId;                     //任务id

    private int category;
    private long totalSize;         //文件总大小
    /**
     * TaskDetail.toTaskHistory sets this to 1.
     */
    private int state;
    private long processSize;
    private int operate;
    private String key;             //文件唯一标识


    public TaskHistory() {

    }

    /**
     * Read order must match writeToParcel exactly.
     */
    protected TaskHistory(Parcel in) {
        taskId = in.readLong();
        category = in.readInt();
        totalSize = in.readLong();
        state = in.readInt();
        processSize = in.readLong();
        operate = in.readInt();
        key = in.readString();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    public int getOperate() {
        return operate;
    }


    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getProcessSize() {

        return processSize;
    }

    public String getKey() {
        return key;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int val) {
        category = val;
    }

    public void setProcessSize(long processSize) {
        this.processSize = processSize;
    }

    /**
     * Rebuilds a detail as fully processed: status success and processSize equal to totalSize. Its
     * getProgress is therefore 100, or 0 when totalSize is 0. taskId and state are not carried
     * over.
     */
    public TaskDetail toTaskDetail() {
        TaskDetail detail = new TaskDetail();
        detail.setOperate(operate);
        detail.setCategory(category);
        detail.setStatus(TaskDetailStatus.success);
        detail.setKey(key);
        detail.setTotalSize(totalSize);
        detail.setProcessSize(totalSize);
        return detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        dest.writeInt(category);
        dest.writeLong(totalSize);
        dest.writeInt(state);
        dest.writeLong(processSize);
        dest.writeInt(operate);
        dest.writeString(key);
    }

    /**
     * Framework entry point that unparcels through TaskHistoryCreator.
     */
    public static final Creator CREATOR = new TaskHistoryCreator();

    @Override
    public Item getItem() {
        return this;
    }

    @Override
    public ItemHolder getMediaInfo() {
        return this;
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public long getSize() {
        return totalSize;
    }
}
