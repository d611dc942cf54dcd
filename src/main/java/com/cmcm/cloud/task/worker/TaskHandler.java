/*
 * Control interface for one task: TaskHandlerGroup calls init, pause, resume and setListener on
 * each registered handler and reads getSummaryInfo for counts. BaseTask supplies the listener,
 * config and summary parts.
 */
package com.cmcm.cloud.task.worker;

import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskConfig;
import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.model.TaskDetailStatus;
import com.cmcm.cloud.task.model.TaskSummaryStatus;

import java.util.List;

public interface TaskHandler {

    void setTaskLimit(int taskLimit);

    void setSummaryStatus(TaskSummaryStatus taskSummaryStatus);

    void setListener(TaskIdsCallback listener);

    /**
     * 单次任务的配置
     */
    void setConfig(TaskConfig config);
    BaseTaskSummaryInfo getSummaryInfo();
    TaskConfig getConfig();
    List<TaskDetail> getTasks(TaskDetailStatus status, int start, int count);

    void init();
    void pause();
    void cancel();
    void resume();
}
