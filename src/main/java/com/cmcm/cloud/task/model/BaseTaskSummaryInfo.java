/*
 * Keeps one category-and-operation summary of task items in three buckets, success, undone and
 * running, each as a count plus a byte size, next to a TaskSummaryStatus, and moves it across
 * Android Parcels. No method transfers an item from one bucket to another. A move takes an add
 * call on one bucket and a remove call on the other with the same size. Totals and completeness
 * are worked out from the three buckets on each call and never stored. The parcel constructor must
 * read fields in exactly the order writeToParcel writes them.
 */
package com.cmcm.cloud.task.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.List;

/**
 * 每个类别的操作汇总信息
 */
public class BaseTaskSummaryInfo implements Parcelable {
    /**
     * category and operate name the summary. They are fixed at construction, kept by reset() and
     * parcelled, but this class offers no getter for them.
     */
    private final int category;
    private final int operate;
    /**
     * Changes only through setStatus and reset(). It is not derived from the counts, so it can
     * disagree with them.
     */
    private TaskSummaryStatus status;

    //成功
    private int successCount;
    /**
     * Each size pairs with the count above it. The add and remove methods change both together,
     * but the setSuccessCount/setSuccessSize style setters change only one.
     */
    private long successSize;
    // 未处理
    private int undoneCount;
    private long undoneSize;
    //正在传输的数量
    private int runningCount;
    private long runningSize;

    /**
     * Starts idle with all six tallies at zero, the same state reset() produces.
     */
    public BaseTaskSummaryInfo(int category, int operate) {
        this.category = category;
        this.operate = operate;
        this.status = TaskSummaryStatus.idle;
    }

    /**
     * Reads category, operate, status, then the success, undone and running count/size pairs,
     * mirroring writeToParcel field for field.
     */
    protected BaseTaskSummaryInfo(Parcel in) {
        category = in.readInt();
        operate = in.readInt();
        status = in.readParcelable(TaskSummaryStatus.class.getClassLoader());
        successCount = in.readInt();
        successSize = in.readLong();
        undoneCount = in.readInt();
        undoneSize = in.readLong();
        runningCount = in.readInt();
        runningSize = in.readLong();
    }

    /**
     * Clears status and tallies but keeps category and operate, so the same object can be reused
     * for a new run.
     */
    public void reset() {
        this.status = TaskSummaryStatus.idle;
        this.successCount = 0;
        this.successSize = 0;
        this.undoneCount = 0;
        this.undoneSize = 0;
        this.runningCount = 0;
        this.runningSize = 0;
    }

    public void setSuccessCount(int val) {
        successCount = val;
    }

    /**
     * Counts one item and adds its size. For example, calls with 100 and 250 give successCount 2
     * and successSize 350.
     */
    public void addSuccess(long val) {
        successCount++;
        successSize += val;
    }


    public void setStatus(TaskSummaryStatus val) {
        status = val;
    }

    /**
     * Each detail adds its getSize(), which for TaskDetail is totalSize. An empty list changes
     * nothing, and a null list throws NullPointerException.
     */
    public void addSuccessDetails(List<TaskDetail> details) {
        for (final TaskDetail detail : details) {
            addSuccess(detail.getSize());
        }
    }

    /**
     * 是否还有该状态的文件
     */
    public boolean hasCountFor(TaskDetailStatus val) {
        // Only running and success are checked. Every other TaskDetailStatus falls through to
        // false, and a null val throws NullPointerException in the switch.
        switch (val) {
            case running:
                return getRunningCount() > 0;
            case success:
                return getSuccessCount() > 0;
        }
        return false;
    }


    public TaskSummaryStatus getStatus() {
        return status;
    }

    public TaskSummaryStatus getSummaryStatus() {
        return getStatus();
    }


    public void setUndoneCount(int val) {
        undoneCount = val;
    }

    public void addUndone(long val) {
        undoneCount++;
        undoneSize += val;
    }

    public void addUndoneDetails(List<TaskDetail> details) {
        for (final TaskDetail detail : details) {
            addUndone(detail.getSize());
        }
    }

    public void setRunningCount(int val) {
        runningCount = val;
    }

    /**
     * Does nothing when the count is already zero, so the count never goes negative. The size is
     * clamped after a warning. For example, undoneSize 100 minus 150 logs -50 and stores 0.
     */
    public void removeUndone(long val) {
        if (undoneCount != 0) {
            undoneCount--;
            undoneSize -= val;
            if (undoneSize < 0) {
                LogUtils.logWarn(LogModule.task, "successSize=" + undoneSize);
                undoneSize = 0;
            }
        }
    }


    /**
     * True as soon as any of the three buckets holds an item.
     */
    public boolean hasTasks() {
        return getTotalCount() > 0;
    }

    public void addRunning(long val) {
        runningCount++;
        runningSize += val;
    }

    public void startRunning(long val) {
        addRunning(val);
    }


    /**
     * Total equals successCount exactly when running plus undone is zero. An all-zero summary
     * therefore counts as complete.
     */
    public boolean isComplete() {
        return getTotalCount() == successCount;
    }

    public boolean isAllDone() {
        return isComplete();
    }


    public int getTotalCount() {
        return runningCount + successCount + undoneCount;
    }

    /**
     * Mirrors removeUndone: it is skipped at a zero count, and the size is clamped to zero after a
     * logged warning.
     */
    public void removeRunning(long val) {
        if (runningCount != 0) {
            runningCount--;
            runningSize -= val;
            if (runningSize < 0) {
                LogUtils.logWarn(LogModule.task, "successSize=" + runningSize);
                runningSize = 0;
            }
        }
    }

    public void endRunning(long val) {
        removeRunning(val);
    }

    /**
     * Sum of the three bucket sizes, matching the buckets counted by getTotalCount.
     */
    public long getTotalSize() {
        return successSize + runningSize + undoneSize;
    }

    public void setSuccessSize(long successSize) {
        this.successSize = successSize;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setUndoneSize(long undoneSize) {
        this.undoneSize = undoneSize;
    }

    public long getSuccessSize() {

        return successSize;
    }

    public void setRunningSize(long runningSize) {
        this.runningSize = runningSize;
    }

    public int getUndoneCount() {
        return undoneCount;
    }

    /**
     * Reports the undone bucket under another name. This class keeps no separate failure tally.
     */
    public int getFailedCount() {
        return getUndoneCount();
    }

    public int getRunningCount() {
        return runningCount;
    }

    /**
     * Reports the running bucket under another name. There is no separate waiting tally.
     */
    public int getWaitingCount() {
        return getRunningCount();
    }

    public long getRunningSize() {
        return runningSize;
    }

    @Override
    public String toString() {
        return "BaseTaskSummaryInfo{" +
                "category=" + category +
                ", operate=" + operate +
                ", status=" + status +
                ", successCount=" + successCount +
                ", successSize=" + successSize +
                ", undoneCount=" + undoneCount +
                ", undoneSize=" + undoneSize +
                ", runningCount=" + runningCount +
                ", runningSize=" + runningSize +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format the parcel constructor expects. Change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category);
        dest.writeInt(operate);
        dest.writeParcelable(status, flags);
        dest.writeInt(successCount);
        dest.writeLong(successSize);
        dest.writeInt(undoneCount);
        dest.writeLong(undoneSize);
        dest.writeInt(runningCount);
        dest.writeLong(runningSize);
    }

    /**
     * Framework entry point for unparcelling. It reaches the protected parcel constructor through
     * BaseTaskSummaryInfoCreator.
     */
    public static final Creator CREATOR = new BaseTaskSummaryInfoCreator();
}
