/*
 * Keeps the in-memory list of TaskDetail records for a running task; most reads and writes
 * synchronize on the list itself. Details enter through addNew, which skips ones already present
 * by equals. They are looked up by category, operate and key, paged and counted by status, and
 * moved between statuses by the update methods, none of which touches a detail already in success.
 * TaskProgressListener finds details here to record progress and results, and TaskRunner sets the
 * paused flag while it loads batches.
 */
package com.cmcm.cloud.task.manager;

import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.model.TaskDetailStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 操作内存中保存的详细记录的数据容器
 *
 */
public class TaskDetailQueue {

    /**
     * Insertion-ordered; it is also the monitor that every synchronized block in this class locks.
     */
    private final List<TaskDetail> details;
    /**
     * Only stored and returned here, without taking the list's lock.
     */
    private boolean paused;

    public TaskDetailQueue() {
        paused = false;
        details = new ArrayList<>();
    }

    private boolean isMatch(TaskDetail detail, int cate, int op, String itemId) {
        return detail.getCategory() == cate && detail.getOperate() == op &&
                detail.getKey().equals(itemId);
    }

    private boolean isMatchAny(TaskDetail detail, int cate, int op, Collection<String> idSet) {
        return detail.getCategory() == cate && detail.getOperate() == op &&
                idSet.contains(detail.getKey());
    }

    /**
     * Linear scan with TaskDetail.equals; returns false for null or for an equal detail already
     * queued, true once added.
     */
    private boolean addIfAbsent(TaskDetail detail) {
        if (detail != null) {
            synchronized (details) {
                for (TaskDetail _detail : details) {
                    if (_detail.equals(detail)) {
                        return false;
                    }
                }

                details.add(detail);
                return true;
            }

        }

        return false;
    }

    /**
     * Returns the first match in insertion order, or null.
     */
    public TaskDetail findDetail(int cate, int op, String itemId) {
        synchronized (details) {
            for (TaskDetail detail : details) {
                if (isMatch(detail, cate, op, itemId)) {
                    return detail;
                }
            }
        }

        return null;
    }

    public List<TaskDetail> listByStatus(TaskDetailStatus target, int limit) {
        return listByStatusRange(target, 0, limit);
    }

    /* start为从0开始 */
    public List<TaskDetail> listByStatusRange(TaskDetailStatus target, int start, int count) {
        // start must be an existing index (start + 1 <= size) and count at least 1, else an empty
        // list comes back. index counts every element walked, not only matches, so start skips
        // list positions. Example: statuses [wait, running, wait, wait], target wait, start 1,
        // count 2: position 0 is skipped, 1 does not match, 2 and 3 are added and the loop breaks
        // at two. A null target matches every status.
        int size = details.size();
        if (count >= 1 && start >= 0 && start + 1 <= size) {
            List<TaskDetail> retList = new ArrayList<>();
            int index = 0;

            synchronized (details) {
                for (TaskDetail detail : details) {
                    if (index >= start && (target == null || detail.getStatus() == target)) {
                        retList.add(detail);
                    }

                    if (retList.size() >= count) {
                        break;
                    }

                    index++;
                }
            }

            return retList;
        }

        return new ArrayList<>();
    }

    /**
     * Matches on key only, across every category and operate; keys must not be null, since copying
     * it into the HashSet would throw.
     */
    public List<TaskDetail> filterByKeys(final List<String> keys) {
        List<TaskDetail> retList = new ArrayList<>();
        Set<String> keysSet = new HashSet<>(keys);


        synchronized (details) {
            for (TaskDetail detail : details) {
                if (keysSet.contains(detail.getKey())) {
                    retList.add(detail);
                }

            }
        }


        return retList;
    }

    /**
     * Changes every matching detail, not just the first; details already in success keep that
     * status.
     */
    public void updateStatus(int cate, int op, String itemId, final TaskDetailStatus status) {
        synchronized (details) {
            for (TaskDetail detail : details) {
                if (detail.getStatus() != TaskDetailStatus.success &&
                        isMatch(detail, cate, op, itemId)) {
                    detail.setStatus(status);
                }
            }
        }

    }

    /**
     * Same rule as updateStatus for many keys; the list is copied into a HashSet so each lookup is
     * constant time.
     */
    public void updateStatusForKeys(int cate, int op, List<String> keys, TaskDetailStatus status) {
        synchronized (details) {
            HashSet<String> keySet = new HashSet<>(keys);
            for (TaskDetail detail : details) {
                if (detail.getStatus() != TaskDetailStatus.success && isMatchAny(detail, cate, op, keySet)) {
                    detail.setStatus(status);
                }
            }
        }

    }

    public void setPaused(final boolean paused) {
        this.paused = paused;
    }

    public boolean getPaused() {
        return paused;
    }

    /**
     * Removes only the first element equal to detail and reports whether one was found; null
     * returns false.
     */
    public boolean remove(final TaskDetail detail) {
        if (detail != null) {
            synchronized (details) {
                Iterator<TaskDetail> iter = details.iterator();
                while (iter.hasNext()) {
                    TaskDetail _detail = iter.next();
                    if (detail.equals(_detail)) {
                        iter.remove();
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Sums getSize over details whose status is exactly status; 0 when none match.
     */
    public long totalSizeByStatus(TaskDetailStatus status) {
        long total = 0L;

        synchronized (details) {
            for (TaskDetail detail : details) {
                if (detail.getStatus() == status) {
                    total += detail.getSize();
                }
            }

            return total;
        }

    }

    public long sizeByStatus(TaskDetailStatus status) {
        return totalSizeByStatus(status);
    }

    /**
     * Null or empty input is returned as is. When the queue is empty the whole input is added
     * under one lock with no duplicate check, and the same list instance is returned. Otherwise
     * each detail goes through addIfAbsent, which locks per item, and only the ones actually added
     * are returned: queue [A] with input [A, B, B] gives [B], while an empty queue with input [B,
     * B] stores both.
     */
    public List<TaskDetail> addNew(List<TaskDetail> taskDetails) {
        if (taskDetails == null || taskDetails.size() == 0) {
            return taskDetails;
        }

        synchronized (details) {
            if (details.size() == 0) {
                details.addAll(taskDetails);
                return taskDetails;
            }
        }

        List<TaskDetail> result = new ArrayList<>();
        for (TaskDetail detail : taskDetails) {
            if (addIfAbsent(detail)) {
                result.add(detail);
            }
        }

        return result;
    }

    public void clear() {
        synchronized (details) {
            details.clear();
        }
    }

    public int size() {
        return details.size();
    }

    /**
     * Uses listByStatusRange with start 0 and count 1; null when nothing matches or the queue is
     * empty, and a null target gives the first detail of any status.
     */
    public TaskDetail firstByStatus(TaskDetailStatus target) {
        List<TaskDetail> details = listByStatusRange(target, 0, 1);
        return details.size() == 0 ? null : details.get(0);
    }

    public long totalSize() {
        synchronized (details) {
            long total = 0L;
            for (TaskDetail detail : details) {
                total += detail.getSize();
            }

            return total;
        }

    }

    public List<TaskDetail> getByStatus(TaskDetailStatus status) {
        List<TaskDetail> result = new ArrayList<>();

        synchronized (details) {
            for (TaskDetail detail : details) {
                if (detail.getStatus() == status) {
                    result.add(detail);
                }
            }

            return result;
        }

    }

    /**
     * Details in success are left unchanged; every other detail takes status.
     */
    public void updateAllStatus(TaskDetailStatus status) {
        synchronized (details) {
            for (TaskDetail detail : details) {
                if (detail.getStatus() != TaskDetailStatus.success) {
                    detail.setStatus(status);
                }
            }

        }
    }

    public void setAllStatus(TaskDetailStatus status) {
        updateAllStatus(status);
    }

    public int countByStatus(TaskDetailStatus taskDetailStatus) {
        int count = 0;

        synchronized (details) {
            for (TaskDetail detail : details) {
                count = detail.getStatus() == taskDetailStatus ? (count + 1) : count;
            }

            return count;
        }

    }

}
