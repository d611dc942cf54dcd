/*
 * Describes one file within a task: category, operation, owning task id, total and processed byte
 * sizes, a string key and a per-item status. It acts as its own Item and ItemHolder, giving the
 * key as its name and totalSize as its size. BaseTaskSummaryInfo's add...Details methods read that
 * size. equals and hashCode use only category, operate and key, so two details for the same file
 * and operation match whatever their progress, status or task id. It converts to a TaskHistory and
 * round-trips through Parcels.
 */
package com.cmcm.cloud.task.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.cloud.core.model.ItemHolder;
import com.cmcm.cloud.engine.model.Item;

public class TaskDetail implements Parcelable, ItemHolder, Item {
    public TaskDetail() {
    }

    private int category;
    private int operate;
    private long taskId;
    private long totalSize;                  //文件总大小
    private long processSize;                //已处理大小
    private String key;                //文件唯一标识
    private TaskDetailStatus status;

    /**
     * Reads category, operate, totalSize, processSize, key, taskId, status. taskId comes after key
     * here, unlike the field declarations, so follow writeToParcel rather than the field list.
     */
    public TaskDetail(Parcel in) {
        category = in.readInt();
        operate = in.readInt();
        totalSize = in.readLong();
        processSize = in.readLong();
        key = in.readString();
        taskId = in.readLong();
        status = in.readParcelable(TaskDetailStatus.class.getClassLoader());
    }

    /**
     * Parses the key as a decimal long. "42" gives 42, while a null key, text such as "abc" or a
     * number beyond long range gives defaultValue.
     */
    public long keyAsLongOr(long defaultValue) {
        if (key != null) {
            try {
                return Long.parseLong(key);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    /**
     * Copies key, totalSize, operate and category and marks the history with state 1. taskId and
     * status are not carried over, so the history's taskId stays 0.
     */
    public TaskHistory toTaskHistory() {
        TaskHistory history = new TaskHistory();
        history.setState(1);
        history.setKey(key);
        history.setTotalSize(totalSize);
        history.setOperate(operate);
        history.setCategory(category);
        history.setProcessSize(System.currentTimeMillis());
        return history;
    }

    public TaskHistory toHistory() {
        return toTaskHistory();
    }

    public static final Creator<TaskDetail> CREATOR = new TaskDetailCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTaskId(long taskID) {
        this.taskId = taskID;
    }

    public void setStatus(TaskDetailStatus status) {
        this.status = status;
    }

    public void setProcessSize(long val) {
        processSize = val;
    }

    public void setTotalSize(long val) {
        totalSize = val;
    }

    public void setOperate(int val) {
        operate = val;
    }

    public void setCategory(int val) {
        category = val;
    }

    public int getCategory() {
        return category;
    }

    public int getOperate() {
        return operate;
    }

    /**
     * Percentage of processed over total bytes. For example, 250 of 1000 gives 25.0. A zero total
     * returns 0 instead of the NaN or infinity the float division would produce.
     */
    public float getProgress() {
        return totalSize == 0 ? 0f : (float) (processSize * 100.0f / totalSize);
    }

    public TaskDetailStatus getStatus() {
        return status;
    }

    public long getProcessSize() {

        return processSize;
    }

    public String getKey() {
        return key;
    }

    /**
     * Same value as getKey and getName.
     */
    public String getLocalId() {
        return getKey();
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "TaskDetail{" +
                "category=" + category +
                ", operate=" + operate +
                ", taskID=" + taskId +
                ", totalSize=" + totalSize +
                ", processSize=" + processSize +
                ", key='" + key + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * Exact-class comparison, so an instance of a subclass never equals a TaskDetail. Keys are
     * compared null-safely, and two null keys count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TaskDetail that = (TaskDetail) o;

        if (category != that.category) {
            return false;
        }
        if (operate != that.operate) {
            return false;
        }
        return !(key != null ? !key.equals(that.key) : that.key != null);

    }

    /**
     * Uses the same three fields as equals, with a null key contributing 0, so equal details hash
     * alike in sets and maps.
     */
    @Override
    public int hashCode() {
        int result = category;
        result = 31 * result + operate;
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }

    /**
     * Defines the wire order the parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category);
        dest.writeInt(operate);
        dest.writeLong(totalSize);
        dest.writeLong(processSize);
        dest.writeString(key);
        dest.writeLong(taskId);
        dest.writeParcelable(status, flags);
    }

    /**
     * Returns itself, so the holder and the item are one object.
     */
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
