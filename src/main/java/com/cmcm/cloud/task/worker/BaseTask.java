/*
 * Common base for a task that turns picture-store items into TaskDetail records, tracks them in an
 * in-memory TaskDetailQueue and reports them to a TaskIdsCallback. fetchTasks reads a batch from
 * the store and buildDetails converts it, with TaskRunner driving this in a loop. Transfer
 * progress arrives through the TaskProgressListener from createCallback, which clamps each value
 * with clampProgress before storing it on the matching detail. notifyDetail and notifyList map
 * details back to store rows by key and pass them to the listener under a private lock, and
 * updateSummaryStatus broadcasts each change of summary status. Subclasses supply init, pause,
 * cancel, resume and the other TaskHandler methods this class leaves abstract.
 */
package com.cmcm.cloud.task.worker;

import android.content.Context;

import com.cmcm.cloud.broadcast.BatteryNetworkReceiver;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.PictureStore;
import com.cmcm.cloud.core.SyncCoreFactory;
import com.cmcm.cloud.core.TransferCallback;
import com.cmcm.cloud.core.datastore.IdListFilter;
import com.cmcm.cloud.engine.model.ITaskItem;
import com.cmcm.cloud.media.PictureConverter;
import com.cmcm.cloud.task.manager.TaskDetailQueue;
import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskConfig;
import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.model.TaskDetailStatus;
import com.cmcm.cloud.task.model.TaskSummaryStatus;
import com.cmcm.cloud.task.worker.control.TaskSource;
import com.cmcm.cloud.task.worker.control.WorkerGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务基类
 *
 */
public abstract class BaseTask implements TaskHandler, TaskSource {

    public Context context;
    public final BaseTaskSummaryInfo summaryInfo;
    public TaskConfig config;
    public final TaskDetailQueue detailQueue;
    protected final WorkerGroup pipeline;
    protected final PictureStore dataStore;
    /**
     * Written under lock by setListener and read again under the same lock when notifying.
     */
    protected TaskIdsCallback listener;
    private final int type;
    private final int subType;
    /**
     * Guards the listener and each notification.
     */
    private Object lock = new Object();

    public BaseTask(Context context, int type, int subType, int chunkSize,
                    TaskHandlerGroup handlers) {
        this.type = type;
        this.subType = subType;
        this.context = context;
        this.detailQueue = new TaskDetailQueue();
        // Store chosen by type; toDataIds queries it as well.
        this.dataStore = SyncCoreFactory.getProvider(context, type).getStore();
        pipeline = new WorkerPool(this, subType, chunkSize);
        config = new TaskConfig();

        summaryInfo = new BaseTaskSummaryInfo(type,
                subType);

        // Registers this task so the group's startAll, pauseAll and resumeAll reach it; with null
        // the task stays unregistered.
        if (handlers != null) {
            handlers.addHandler(this);
        }
    }

    /**
     * Each detail's key must parse as a long, else NumberFormatException; the matching store rows
     * come back as pictures.
     */
    private List toDataIds(List<TaskDetail> ids) {
        long[] rawIds = new long[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            rawIds[i] = Long.parseLong(ids.get(i).getKey());
        }

        IdListFilter filter = new IdListFilter().setIds(rawIds);
        return PictureConverter.toPictureList(dataStore.query(filter));
    }

    /**
     * Progress never goes backward and never passes the detail's size, and near completion it is
     * held at 99% until onResultCode sets full size. total < process is only logged. Example with
     * size 1000, stored progress 400, total 1000: process 300 returns 400, 1200 returns 1000, 995
     * (99.5%) returns 990, 500 returns 500. The ratio is floating point, so total 0 throws
     * nothing: a positive process gives an infinite ratio and is capped at 99%.
     */
    protected long clampProgress(TaskDetail detail, long total, long process) {
        if (total < process) {
            LogUtils.logDebug(LogModule.task, String.format("进度 total:%s process:%s", total, process));
        }

        if (process < detail.getProcessSize()) {
            process = detail.getProcessSize();
        } else if (process > detail.getSize()) {
            /*
                大于元数据(Metadata)中的文件大小。
            */
            LogUtils.logDebug(LogModule.task, String.format("进度 process:%s detail.total:%s", process, detail.getSize()));
            process = detail.getSize();
        } else if (process * 100.0 / total > 99.0) {
            process = (long) (detail.getSize() * 0.99);
        }

        return process;
    }

    /**
     * Subclasses can override this to supply another TransferCallback; createTransferCallback
     * delegates here.
     */
    protected TransferCallback createCallback(TaskDetailQueue queue) {
        return new TaskProgressListener(this, queue);
    }

    protected TransferCallback createTransferCallback(TaskDetailQueue queue) {
        return createCallback(queue);
    }

    /**
     * limit goes to queryPictures and is also written as each detail's operate value; TaskRunner
     * passes its type here. Every detail starts in wait.
     */
    protected List<TaskDetail> fetchTasks(PictureStore store, int subType, int limit,
                                          long startId, int batchSize) {
        List items = store.queryPictures(limit, startId, batchSize);
        LogUtils.logInfo(LogModule.task, "获取任务" + items.size());
        return buildDetails(items, subType, limit, TaskDetailStatus.wait);
    }

    /**
     * category takes subType and operate takes limit; the key is the item's name and the total
     * size is the item's size.
     */
    protected List<TaskDetail> buildDetails(List<? extends ITaskItem> items, int subType,
                                            int limit, TaskDetailStatus status) {
        List<TaskDetail> details = new ArrayList<>();
        for (ITaskItem item : items) {
            TaskDetail detail = new TaskDetail();
            detail.setStatus(status);
            detail.setTotalSize(item.getSize());
            detail.setKey(item.getName());
            detail.setCategory(subType);
            detail.setOperate(limit);
            details.add(detail);
        }

        return details;
    }

    @Override
    public void setListener(TaskIdsCallback listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

    @Override
    public void setConfig(TaskConfig config) {
        LogUtils.logDebug(LogModule.task, "重置单次配置 " + config);
        this.config = config;
    }

    /**
     * Keys in list order, duplicates kept.
     */
    public List<String> collectIds(List<TaskDetail> list) {
        List<String> ids = new ArrayList<>();
        for (TaskDetail detail : list) {
            ids.add(detail.getKey());
        }
        return ids;
    }

    /**
     * listener is checked before locking to skip the work, then again inside the lock because
     * setListener may have cleared it meanwhile. Nothing is sent when no store row matches the
     * key, which must parse as a long.
     */
    protected void notifyDetail(TaskDetail detail) {
        if (listener != null) {
            synchronized (lock) {
                ArrayList<TaskDetail> list = new ArrayList<>(1);
                list.add(detail);
                List items = toDataIds(list);
                if (listener != null && items.size() != 0) {
                    listener.onIds(type, subType, items);
                }
            }

        }
    }

    /**
     * Broadcasts only on an actual change, so setting the same status twice sends one broadcast.
     */
    public void updateSummaryStatus(TaskSummaryStatus status) {
        if (summaryInfo.getStatus() != status) {
            summaryInfo.setStatus(status);
            BatteryNetworkReceiver.sendTaskBroadcast(context, type, subType, status);
        }
    }

    /**
     * Same as notifyDetail for a whole list; every key must parse as a long.
     */
    public void notifyList(List<TaskDetail> details) {
        if (listener != null) {
            synchronized (lock) {
                List items = toDataIds(details);
                if (listener != null && items.size() != 0) {
                    listener.onIds(type, subType, items);
                }
            }
        }
    }

    @Override
    public BaseTaskSummaryInfo getSummaryInfo() {
        return summaryInfo;
    }

    @Override
    public TaskConfig getConfig() {
        return config;
    }
}
