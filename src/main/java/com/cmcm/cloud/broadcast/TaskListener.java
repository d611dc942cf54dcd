package com.cmcm.cloud.broadcast;

import com.cmcm.cloud.task.model.TaskSummaryStatus;

/**
 * 接收任务状态广播
 * @see com.cmcm.cloud.task.model.TaskSummaryStatus
 */
public interface TaskListener {

    /**
     * 任务状态改变
     */
	void onTaskEvent(int category,int operate,TaskSummaryStatus status);

}
